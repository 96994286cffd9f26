<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="cms" uri="http://www.ixnolia.com/cms" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>留言</title>
</head>
<body>
<p><a href="index.gen">首页</a> <a href="guestbook!find.gen">查询留言</a></p>
<form method="post" action="guestbook!result.gen">
<p>分类 <select name="category"><c:forEach var="d" items="${categoryList}"><option value="${d.id}"><c:out value="${d.name}"/></option></c:forEach></select></p>
<p>部门 <select name="departmentId"><option value=""></option><cms:tree type="depa" var="t"><option value="${t.id}"><c:out value="${t.name}"/></option></cms:tree></select></p>
<p>姓名 <input name="name"> 电话 <input name="phone"> 邮箱 <input name="email"></p>
<p>主题 <input name="subject"></p>
<p><textarea name="content"></textarea></p>
<p><label><input type="checkbox" name="isPublic" value="1">公开</label></p>
<p>验证码 <input name="captcha"> <img src="../core!captcha.gen" alt="captcha"></p>
<button>提交</button>
</form>
<ul id="public">
<cms:guestbook var="g" isPublic="1" size="10"><li><c:out value="${g.subject}"/> ${g.dateTime}<br>回复: <c:out value="${g.reply}"/></li></cms:guestbook>
</ul>
</body>
</html>
