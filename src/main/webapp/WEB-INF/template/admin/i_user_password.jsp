<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>修改密码</title>
<form method="post" action="i_user!passwordUpdate.gen">
<p>原密码 <input type="password" name="oldPassword"> 新密码 <input type="password" name="password"> <button>保存</button></p>
</form>
