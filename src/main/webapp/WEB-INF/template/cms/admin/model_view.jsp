<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>内容模型</title>
</head>
<body>
<h1>内容模型：<c:out value="${model.name}"/></h1>
<table border="1">
	<tr><th>ID</th><td><c:out value="${model.id}"/></td></tr>
	<tr><th>描述</th><td><c:out value="${model.description}"/></td></tr>
	<tr><th>模板</th><td><c:out value="${model.template}"/></td></tr>
	<tr><th>使用模板</th><td>${model.isTemplate == 0 ? '否' : '是'}</td></tr>
	<tr><th>系统模型</th><td>${model.isSystem == 0 ? '否' : '是'}</td></tr>
	<tr><th>禁用</th><td>${model.isDisabled == 0 ? '否' : '是'}</td></tr>
	<tr><th>版本</th><td>${model.release}</td></tr>
	<tr><th>排序</th><td>${model.sort}</td></tr>
</table>
<p><a href="model!edit.gen?id=<c:out value="${model.id}"/>">修改</a> <a href="model!list.gen">返回</a></p>
</body>
</html>
