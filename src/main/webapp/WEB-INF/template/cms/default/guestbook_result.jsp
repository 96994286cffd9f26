<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>留言</title>
</head>
<body>
<c:choose>
<c:when test="${not empty actionErrors}">
<ul id="actionErrors"><c:forEach var="e" items="${actionErrors}"><li><c:out value="${e}"/></li></c:forEach></ul>
<p><a href="javascript:history.back()">返回</a></p>
</c:when>
<c:otherwise>
<p>留言已提交，编号 <span id="id">${guestbook.id}</span>，凭编号和电话查询回复。</p>
<p><a href="guestbook!show.gen?id=${guestbook.id}&amp;phone=<c:out value="${guestbook.phone}"/>">查看</a></p>
</c:otherwise>
</c:choose>
</body>
</html>
