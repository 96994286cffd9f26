<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>用户</title>
<form method="post">
<table>
<tr><th></th><th>ID</th><th>用户名</th><th>昵称</th><th>邮箱</th><th>手机</th><th>用户组</th><th>锁定</th><th></th></tr>
<c:forEach var="m" items="${pager.results}">
<tr><td><input type="checkbox" name="ids" value="${m.id}"></td><td>${m.id}</td><td>${m.username}</td><td><c:out value="${m.userDetail.nickname}"/></td><td>${m.email}</td><td>${m.mobile}</td><td>${m.userGroup.name}</td><td>${m.isLock}</td>
<td><a href="user!view.gen?id=${m.id}">查看</a> <a href="user!edit.gen?id=${m.id}">修改</a> <a href="user!password.gen?id=${m.id}">重设密码</a></td></tr>
</c:forEach>
</table>
<button formaction="user!lock.gen">锁定</button> <button formaction="user!unlock.gen">解锁</button> <button formaction="user!delete.gen">删除</button>
</form>
<%@ include file="pager.jspf" %>
