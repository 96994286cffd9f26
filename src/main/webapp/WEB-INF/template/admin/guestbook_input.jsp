<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>添加留言</title>
<form method="post" action="guestbook!save.gen">
<p>主题 <input name="subject"> 姓名 <input name="name"> 时间 <input name="time"> 分类 <select name="category"><option value=""></option><c:forEach var="c" items="${categoryList}"><option value="${c.id}">${c.name}</option></c:forEach></select></p>
<p>部门ID <input name="departmentId"> 后台用户ID <input name="adminId"> 公开 <input name="isPublic" value="0"></p>
<p>内容 <textarea name="content"></textarea> <button>保存</button></p>
</form>
