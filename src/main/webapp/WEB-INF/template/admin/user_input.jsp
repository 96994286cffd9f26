<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>修改用户</title>
<form method="post" action="user!update.gen">
<input type="hidden" name="id" value="${user.id}">
<p>${user.username} 用户组 <select name="groupId"><c:forEach var="g" items="${userGroupList}"><option value="${g.id}"${g.id == user.groupId ? ' selected' : ''}>${g.name}</option></c:forEach></select>
锁定 <input name="isLock" value="${user.isLock}"> 锁定期限(分钟) <input name="lockExpiry" value="${user.lockExpiry}"> 允许重复登录 <input name="isRepeated" value="${user.isRepeated}"></p>
<button>保存</button>
</form>
