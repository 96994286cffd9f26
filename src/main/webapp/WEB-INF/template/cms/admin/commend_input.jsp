<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>推荐位</title>
</head>
<body>
<h1>推荐位</h1>
<form action="commend!${empty commend.id ? 'save' : 'update'}.gen" method="post">
	<input type="hidden" name="id" value="<c:out value="${commend.id}"/>">
	<p>名称 <input name="name" value="<c:out value="${commend.name}"/>"></p>
	<p>描述 <textarea name="description"><c:out value="${commend.description}"/></textarea></p>
	<p>模板 <input name="template" value="<c:out value="${commend.template}"/>"></p>
	<p><button>保存</button></p>
</form>
</body>
</html>
