<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="cms" uri="http://www.ixnolia.com/cms" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><c:out value="${guestbook.subject}"/></title>
</head>
<body>
<h1 id="subject"><c:out value="${guestbook.subject}"/></h1>
<p><c:if test="${not empty guestbook.category}"><cms:tree type="dict" id="${guestbook.category}" var="d"><c:out value="${d.name}"/></cms:tree></c:if>
<c:if test="${not empty guestbook.departmentId}"><cms:tree type="depa" id="${guestbook.departmentId}" var="t"><c:out value="${t.name}"/></cms:tree></c:if>
<c:out value="${guestbook.name}"/></p>
<div id="content"><c:out value="${guestbook.content}"/></div>
<p>回复: <span id="reply"><c:out value="${guestbook.reply}" default="暂无回复"/></span></p>
</body>
</html>
