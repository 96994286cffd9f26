<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>用户令牌</title>
<p><a href="user_token!add.gen">添加</a></p>
<form method="post" action="user_token!delete.gen">
<table>
<tr><th></th><th>ID</th><th>名称</th><th>令牌</th><th>状态</th><th>过期时间</th><th></th></tr>
<c:forEach var="m" items="${pager.results}">
<tr><td><input type="checkbox" name="ids" value="${m.id}"></td><td>${m.id}</td><td><c:out value="${m.name}"/></td><td>${m.token}</td><td>${m.status}</td><td>${m.tokenExpiryTime}</td><td><a href="user_token!edit.gen?id=${m.id}">修改</a></td></tr>
</c:forEach>
</table>
<button>删除</button>
</form>
<%@ include file="pager.jspf" %>
