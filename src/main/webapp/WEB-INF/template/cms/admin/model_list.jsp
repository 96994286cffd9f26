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
<p><a href="model!add.gen">添加模型</a></p>
<form action="model!delete.gen" method="post">
<table border="1">
	<tr><th></th><th>ID</th><th>名称</th><th>模板</th><th>系统</th><th>禁用</th><th>排序</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><c:out value="${row.id}"/></td>
		<td><a href="model!view.gen?id=<c:out value="${row.id}"/>"><c:out value="${row.name}"/></a></td>
		<td><c:out value="${row.template}"/></td>
		<td>${row.isSystem == 0 ? '否' : '是'}</td>
		<td>${row.isDisabled == 0 ? '否' : '是'}</td>
		<td>${row.sort}</td>
		<td><a href="model!edit.gen?id=<c:out value="${row.id}"/>">修改</a></td>
	</tr>
	</c:forEach>
</table>
<p><button>删除</button> (系统模型不删除)</p>
</form>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?page=${pager.pageNumber + 1}">下一页</a></c:if></p>
</body>
</html>
