<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>关键词链接</title>
</head>
<body>
<h1>关键词链接</h1>
<p><a href="keyword!add.gen">添加</a></p>
<form action="keyword!delete.gen" method="post">
<table border="1">
	<tr><th></th><th>名称</th><th>链接</th><th>排序</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><c:out value="${row.name}"/></td>
		<td><c:out value="${row.url}"/></td>
		<td>${row.sort}</td>
		<td><a href="keyword!edit.gen?id=<c:out value="${row.id}"/>">修改</a></td>
	</tr>
	</c:forEach>
</table>
<p><button>删除</button></p>
</form>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?page=${pager.pageNumber + 1}">下一页</a></c:if></p>
<form action="keyword!replace.gen" method="post">
	<p>加链接文本 <textarea name="content"></textarea> <button>替换</button></p>
</form>
</body>
</html>
