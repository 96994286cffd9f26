<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>栏目</title>
</head>
<body>
<h1>栏目</h1>
<form action="node!${empty node.id ? 'save' : 'update'}.gen" method="post">
	<input type="hidden" name="id" value="<c:out value="${node.id}"/>">
	<p>父栏目 ID <input name="parentId" value="<c:out value="${empty node.id ? param.parentId : node.parentId}"/>"></p>
	<p>名称 <input name="name" value="<c:out value="${node.name}"/>"></p>
	<p>别名 <input name="alias" value="<c:out value="${node.alias}"/>" onchange="fetch('node!isNodeAliasJSON.gen?id=' + this.form.id.value + '&parentId=' + this.form.parentId.value + '&alias=' + encodeURIComponent(this.value)).then(function(r) { return r.json(); }).then(function(j) { document.getElementById('aliasMessage').textContent = j.message; })"> <span id="aliasMessage"></span></p>
	<p>缩略图 <input name="thumb" value="<c:out value="${node.thumb}"/>"></p>
	<p>跳转链接 <input name="url" value="<c:out value="${node.url}"/>"></p>
	<p>标签 <input name="tags" value="<c:out value="${node.tags}"/>"></p>
	<p>描述 <textarea name="description"><c:out value="${node.description}"/></textarea></p>
	<p>隐藏 <input type="checkbox" name="isHide" value="1" ${node.isHide == 1 ? 'checked' : ''}></p>
	<p>模型及内容模板</p>
	<c:forEach var="m" items="${modelList}">
	<p><input type="checkbox" name="models" value="<c:out value="${m.id}"/>" ${empty node.modelMap[m.id] ? '' : 'checked'}> <c:out value="${m.name}"/> <input name="<c:out value="${m.id}"/>" value="<c:out value="${empty node.modelMap[m.id] ? m.template : node.modelMap[m.id]}"/>"></p>
	</c:forEach>
	<p>栏目模板 <input name="template" value="<c:out value="${empty node.template ? 'node.jsp' : node.template}"/>"></p>
	<p>栏目链接规则 <input name="urlRule" value="<c:out value="${node.urlRule}"/>"></p>
	<p>内容链接规则 <input name="urlRuleShow" value="<c:out value="${node.urlRuleShow}"/>"></p>
	<p>排序 <input name="sort" value="<c:out value="${node.sort}"/>"></p>
	<c:if test="${not empty node.id}">
	<p>应用到子栏目：
		<input type="checkbox" name="inherit" value="rule">栏目链接规则
		<input type="checkbox" name="inherit" value="ruleshow">内容链接规则
		<input type="checkbox" name="inherit" value="model">模型
		<input type="checkbox" name="inherit" value="template">栏目模板</p>
	</c:if>
	<p><button>保存</button></p>
</form>
</body>
</html>
