<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>选择推荐位</title>
</head>
<body>
<h1>选择推荐位</h1>
<ul>
	<c:forEach var="row" items="${list}">
	<li><c:out value="${row.id}"/> <c:out value="${row.name}"/>
		<button data-v="<c:out value="${row.id}"/>" data-t="<c:out value="${row.name}"/>" onclick="opener.pick('commend', this.dataset.v, this.dataset.t)">选择</button></li>
	</c:forEach>
</ul>
</body>
</html>
