<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>内容模型</title>
</head>
<body>
<h1>内容模型</h1>
<form action="model!${empty model ? 'save' : 'update'}.gen" method="post">
	<p>ID <input name="id" value="<c:out value="${model.id}"/>"></p>
	<p>名称 <input name="name" value="<c:out value="${model.name}"/>"></p>
	<p>描述 <textarea name="description"><c:out value="${model.description}"/></textarea></p>
	<p>模板 <input name="template" value="<c:out value="${model.template}"/>"></p>
	<p>使用模板 <input type="checkbox" name="isTemplate" value="1" ${model.isTemplate == 1 ? 'checked' : ''}></p>
	<p>系统模型 <input type="checkbox" name="isSystem" value="1" ${model.isSystem == 1 ? 'checked' : ''}></p>
	<p>禁用 <input type="checkbox" name="isDisabled" value="1" ${model.isDisabled == 1 ? 'checked' : ''}></p>
	<p>版本 <input name="release" value="<c:out value="${model.release}"/>"></p>
	<p>排序 <input name="sort" value="<c:out value="${model.sort}"/>"></p>
	<p><button>保存</button></p>
</form>
</body>
</html>
