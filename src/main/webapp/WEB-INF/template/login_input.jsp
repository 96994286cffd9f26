<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>登录</title>
</head>
<body>
<h1>登录</h1>
<c:if test="${not empty actionErrors}">
<ul id="actionErrors">
<c:forEach var="error" items="${actionErrors}">
	<li><c:out value="${error}"/></li>
</c:forEach>
</ul>
</c:if>
<form method="post" action="${pageContext.request.contextPath}/login!login.gen">
<input type="hidden" name="formHash" value="<c:out value="${formHash}"/>">
<input type="hidden" name="redirectUrl" value="<c:out value="${redirectUrl}"/>">
<p>用户名 <input type="text" name="username" value="<c:out value="${param.username}"/>"></p>
<p>密码 <input type="password" name="password"></p>
<p><button type="submit">登录</button></p>
</form>
</body>
</html>
