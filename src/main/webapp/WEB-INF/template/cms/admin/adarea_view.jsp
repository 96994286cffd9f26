<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>广告位</title>
</head>
<body>
<h1>广告位：<c:out value="${adarea.name}"/></h1>
<table border="1">
	<tr><th>描述</th><td><c:out value="${adarea.description}"/></td></tr>
	<tr><th>宽</th><td>${adarea.width}</td></tr>
	<tr><th>高</th><td>${adarea.height}</td></tr>
	<tr><th>模板</th><td><c:out value="${adarea.template}"/></td></tr>
	<tr><th>状态</th><td>${adarea.status}</td></tr>
</table>
<p><a href="ad!list.gen?adareaId=<c:out value="${adarea.id}"/>">广告</a> <a href="adarea!list.gen">返回</a></p>
</body>
</html>
