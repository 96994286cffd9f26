<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>操作成功</title>
<c:if test="${not empty redirectUrl}">
<meta http-equiv="refresh" content="2;url=<c:out value="${redirectUrl}"/>">
</c:if>
</head>
<body>
<h1>操作成功</h1>
<c:if test="${not empty actionMessages}">
<ul id="actionMessages">
<c:forEach var="message" items="${actionMessages}">
	<li><c:out value="${message}"/></li>
</c:forEach>
</ul>
</c:if>
<c:if test="${not empty actionErrors}">
<ul id="actionErrors">
<c:forEach var="error" items="${actionErrors}">
	<li><c:out value="${error}"/></li>
</c:forEach>
</ul>
</c:if>
<c:choose>
<c:when test="${not empty redirectUrl}">
<p><a id="redirectUrl" href="<c:out value="${redirectUrl}"/>">继续</a></p>
</c:when>
<c:otherwise>
<p><a href="javascript:history.back()">返回</a></p>
</c:otherwise>
</c:choose>
</body>
</html>
