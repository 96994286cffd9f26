<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>信息来源</title>
</head>
<body>
<h1>信息来源</h1>
<form action="source!${empty source ? 'save' : 'update'}.gen" method="post">
	<input type="hidden" name="id" value="<c:out value="${source.id}"/>">
	<p>名称 <input name="name" value="<c:out value="${source.name}"/>"></p>
	<p>标志 <input name="logo" value="<c:out value="${source.logo}"/>"></p>
	<p>网址 <input name="url" value="<c:out value="${source.url}"/>"></p>
	<p>引用次数 <input name="count" value="${source.count}"></p>
	<p>排序 <input name="sort" value="${source.sort}"></p>
	<p><button>保存</button></p>
</form>
</body>
</html>
