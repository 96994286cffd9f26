<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>敏感词库</title>
</head>
<body>
<h1>敏感词库</h1>
<form action="filterword!${empty filterword ? 'save' : 'update'}.gen" method="post">
	<input type="hidden" name="id" value="<c:out value="${filterword.id}"/>">
	<p>匹配规则(正则) <input name="pattern" value="<c:out value="${filterword.pattern}"/>"></p>
	<p>替换为 <input name="replacement" value="<c:out value="${filterword.replacement}"/>"></p>
	<p>排序 <input name="sort" value="${filterword.sort}"></p>
	<p><button>保存</button></p>
</form>
</body>
</html>
