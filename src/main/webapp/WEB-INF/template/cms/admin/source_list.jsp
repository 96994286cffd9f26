<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>信息来源</title>
</head>
<body>
<h1>信息来源</h1>
<p><a href="source!add.gen">添加</a></p>
<form action="source!delete.gen" method="post">
<table border="1">
	<tr><th></th><th>名称</th><th>标志</th><th>网址</th><th>引用次数</th><th>排序</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><c:out value="${row.name}"/></td>
		<td><c:out value="${row.logo}"/></td>
		<td><c:out value="${row.url}"/></td>
		<td>${row.count}</td>
		<td>${row.sort}</td>
		<td><a href="source!edit.gen?id=<c:out value="${row.id}"/>">修改</a></td>
	</tr>
	</c:forEach>
</table>
<p><button>删除</button></p>
</form>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?page=${pager.pageNumber + 1}">下一页</a></c:if></p>
</body>
</html>
