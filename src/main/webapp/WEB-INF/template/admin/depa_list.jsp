<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>下级部门</title>
<p>上级 ${pdepa.id} <c:out value="${pdepa.name}"/> <a href="depa!add.gen?pid=${pdepa.id}">添加</a></p>
<form method="post" action="depa!delete.gen">
<input type="hidden" name="pid" value="${pdepa.id}">
<table>
<tr><th></th><th>ID</th><th>名称</th><th>全称</th><th>排序</th><th></th></tr>
<c:forEach var="m" items="${list}">
<tr><td><input type="checkbox" name="ids" value="${m.id}"></td><td>${m.id}</td><td><c:out value="${m.name}"/></td><td><c:out value="${m.fullname}"/></td><td>${m.sort}</td><td><a href="depa!edit.gen?pid=${pdepa.id}&amp;id=${m.id}">修改</a> <a href="depa!list.gen?pid=${m.id}">下级</a></td></tr>
</c:forEach>
</table>
<button>删除</button>
</form>
