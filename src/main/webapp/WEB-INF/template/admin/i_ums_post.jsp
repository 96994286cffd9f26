<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>写短信</title>
<form method="post" action="i_ums!save.gen">
<p>收件人(用户名/邮箱/手机，逗号分隔，最多${toMax}个) <input name="to"> 主题 <input name="subject"> 链接 <input name="url"><input type="hidden" name="delete" value="0"></p>
<p>内容 <textarea name="content"></textarea> <button>发送</button></p>
</form>
