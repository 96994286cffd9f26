<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>上传</title>
</head>
<body>
<h1>上传</h1>
<p>大小不超过 <span id="size"><c:out value="${upload.size}"/></span>，类型: <span id="pattern"><c:out value="${upload.pattern}"/></span></p>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}/upload!save.gen">
<input type="hidden" name="formHash" value="<c:out value="${formHash}"/>">
<p><input type="file" name="file"> 名称 <input type="text" name="name"></p>
<p><input type="file" name="file"> 名称 <input type="text" name="name"></p>
<p><button type="submit">上传</button></p>
</form>
</body>
</html>
