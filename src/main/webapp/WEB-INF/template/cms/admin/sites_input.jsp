<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>网站分组</title>
</head>
<body>
<h1>网站分组</h1>
<form action="sites!update.gen" method="post">
	<input type="hidden" name="id" value="<c:out value="${node.id}"/>">
	<p>上级 <select name="parentId">
		<c:forEach var="p" items="${parentList}"><option value="<c:out value="${p.id}"/>" ${p.id == node.parentId ? 'selected' : ''}><c:out value="${p.name}"/></option></c:forEach>
	</select></p>
	<p>名称 <input name="name" value="<c:out value="${node.name}"/>"></p>
	<p>别名(二级域名) <input name="alias" value="<c:out value="${node.alias}"/>"></p>
	<p>缩略图 <input name="thumb" value="<c:out value="${node.thumb}"/>"></p>
	<p>跳转链接 <input name="url" value="<c:out value="${node.url}"/>"></p>
	<p>标签 <input name="tags" value="<c:out value="${node.tags}"/>"></p>
	<p>描述 <textarea name="description"><c:out value="${node.description}"/></textarea></p>
	<p>隐藏 <input type="checkbox" name="isHide" value="1" ${node.isHide == 1 ? 'checked' : ''}></p>
	<p>模型及内容模板</p>
	<c:forEach var="m" items="${modelList}">
	<p><input type="checkbox" name="models" value="<c:out value="${m.id}"/>" ${empty node.modelMap[m.id] ? '' : 'checked'}> <c:out value="${m.name}"/> <input name="<c:out value="${m.id}"/>" value="<c:out value="${empty node.modelMap[m.id] ? m.template : node.modelMap[m.id]}"/>"></p>
	</c:forEach>
	<p>首页模板 <input name="template" value="<c:out value="${node.template}"/>"></p>
	<p>子栏目模板 <input name="nodeTemp" value="<c:out value="${children.template}"/>"></p>
	<p>排序 <input name="sort" value="<c:out value="${node.sort}"/>"></p>
	<p><button>保存</button></p>
</form>
</body>
</html>
