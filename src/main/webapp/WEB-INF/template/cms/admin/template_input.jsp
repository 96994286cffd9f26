<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>模板文件</title>
</head>
<body>
<h1>模板文件：/<c:out value="${parent}${template.name}"/></h1>
<c:if test="${not empty template.comment}"><p><c:out value="${template.comment}"/></p></c:if>
<form action="template!save.gen" method="post">
	<input type="hidden" name="parent" value="<c:out value="${parent}"/>">
	<p>文件名 <input name="filename" value="<c:out value="${template.name}"/>"></p>
	<p><textarea name="content" rows="30" cols="100">${template.content}</textarea></p>
	<p><input type="checkbox" name="isbak" value="true"> 保存前备份为 .bak</p>
	<p><button>保存</button></p>
</form>
</body>
</html>
