<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>用户组</title>
<p><a href="user_group!add.gen">添加</a></p>
<form method="post" action="user_group!delete.gen">
<table>
<tr><th></th><th>ID</th><th>名称</th><th>排序</th><th>默认</th><th>系统</th><th></th></tr>
<c:forEach var="m" items="${pager.results}">
<tr><td><input type="checkbox" name="ids" value="${m.id}"></td><td>${m.id}</td><td><c:out value="${m.name}"/></td><td>${m.sort}</td><td>${m.isDefault}</td><td>${m.isSystem}</td><td><a href="user_group!edit.gen?id=${m.id}">修改</a></td></tr>
</c:forEach>
</table>
<button>删除</button>
</form>
<%@ include file="pager.jspf" %>
