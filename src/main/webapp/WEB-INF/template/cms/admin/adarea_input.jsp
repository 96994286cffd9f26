<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>广告位</title>
</head>
<body>
<h1>广告位</h1>
<form action="adarea!${empty adarea.id ? 'save' : 'update'}.gen" method="post">
	<input type="hidden" name="id" value="<c:out value="${adarea.id}"/>">
	<p>名称 <input name="name" value="<c:out value="${adarea.name}"/>"></p>
	<p>描述 <textarea name="description"><c:out value="${adarea.description}"/></textarea></p>
	<p>宽 <input name="width" value="${adarea.width}"> 高 <input name="height" value="${adarea.height}"></p>
	<p>模板 <input name="template" value="<c:out value="${adarea.template}"/>"></p>
	<p>状态 <input name="status" value="${adarea.status}"></p>
	<p><button>保存</button></p>
</form>
</body>
</html>
