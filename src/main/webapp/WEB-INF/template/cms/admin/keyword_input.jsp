<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>关键词链接</title>
</head>
<body>
<h1>关键词链接</h1>
<form action="keyword!${empty keyword.id ? 'save' : 'update'}.gen" method="post">
	<input type="hidden" name="id" value="<c:out value="${keyword.id}"/>">
	<p>名称 <input name="name" value="<c:out value="${keyword.name}"/>"></p>
	<p>链接 <input name="url" value="<c:out value="${keyword.url}"/>"></p>
	<p>排序 <input name="sort" value="${keyword.sort}"></p>
	<p><button>保存</button></p>
</form>
</body>
</html>
