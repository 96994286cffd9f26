<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>后台用户</title>
<p><a href="admin!add.gen">添加</a></p>
<form method="post">
<table>
<tr><th></th><th>ID</th><th>用户名</th><th>姓名</th><th>角色</th><th>禁用</th><th></th></tr>
<c:forEach var="m" items="${pager.results}">
<tr><td><input type="checkbox" name="ids" value="${m.id}"></td><td>${m.id}</td><td>${m.user.username}</td><td><c:out value="${m.name}"/></td><td>${m.adminRole.name}</td><td>${m.isDisabled}</td><td><a href="admin!edit.gen?id=${m.id}">修改</a></td></tr>
</c:forEach>
</table>
<button formaction="admin!disabled.gen">禁用</button> <button formaction="admin!undisabled.gen">启用</button> <button formaction="admin!delete.gen">删除</button>
</form>
<%@ include file="pager.jspf" %>
