<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>字典项</title>
<p>上级 ${pdict.id} <c:out value="${pdict.name}"/> <a href="dict!add.gen?pid=${pdict.id}">添加</a></p>
<form method="post" action="dict!delete.gen">
<input type="hidden" name="pid" value="${pdict.id}">
<table>
<tr><th></th><th>ID</th><th>名称</th><th>值</th><th>排序</th><th></th></tr>
<c:forEach var="m" items="${list}">
<tr><td><input type="checkbox" name="ids" value="${m.id}"></td><td>${m.id}</td><td><c:out value="${m.name}"/></td><td><c:out value="${m.value}"/></td><td>${m.sort}</td><td><a href="dict!edit.gen?pid=${pdict.id}&amp;id=${m.id}">修改</a> <a href="dict!list.gen?pid=${m.id}">下级</a></td></tr>
</c:forEach>
</table>
<button>删除</button>
</form>
