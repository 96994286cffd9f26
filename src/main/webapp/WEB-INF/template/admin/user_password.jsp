<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>重设密码</title>
<form method="post" action="user!passwordUpdate.gen">
<input type="hidden" name="id" value="${user.id}">
<p>${user.username} 新密码 <input type="password" name="password"> <button>保存</button></p>
</form>
