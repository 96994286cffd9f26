<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="cms" uri="http://www.ixnolia.com/cms" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><c:out value="${content.title}"/></title>
</head>
<body onload="window.print()">
<h1 id="title"><c:out value="${content.title}"/></h1>
<p><c:out value="${node.name}"/> <c:out value="${content.source}"/></p>
<cms:show table="article" id="${content.id}" var="article">
<p><c:out value="${article.subtitle}"/> <c:out value="${article.author}"/></p>
<div id="body">${article.content}</div>
</cms:show>
</body>
</html>
