<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>敏感词库</title>
</head>
<body>
<h1>敏感词库</h1>
<p><a href="filterword!add.gen">添加</a></p>
<form action="filterword!delete.gen" method="post">
<table border="1">
	<tr><th></th><th>匹配规则</th><th>替换为</th><th>排序</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><c:out value="${row.pattern}"/></td>
		<td><c:out value="${row.replacement}"/></td>
		<td>${row.sort}</td>
		<td><a href="filterword!edit.gen?id=<c:out value="${row.id}"/>">修改</a></td>
	</tr>
	</c:forEach>
</table>
<p><button>删除</button></p>
</form>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?page=${pager.pageNumber + 1}">下一页</a></c:if></p>
<form action="filterword!replace.gen" method="post">
	<p>过滤文本 <textarea name="content"></textarea> <button>过滤</button></p>
</form>
</body>
</html>
