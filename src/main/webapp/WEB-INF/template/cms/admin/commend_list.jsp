<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>推荐位</title>
</head>
<body>
<h1>推荐位</h1>
<p><a href="commend!add.gen">添加推荐位</a></p>
<form action="commend!delete.gen" method="post">
<table border="1">
	<tr><th></th><th>ID</th><th>名称</th><th>推荐数</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><c:out value="${row.id}"/></td>
		<td><c:out value="${row.name}"/></td>
		<td>${row.posts}</td>
		<td><a href="commend!edit.gen?id=<c:out value="${row.id}"/>">修改</a> <a href="commend!content.gen?commendId=<c:out value="${row.id}"/>">推荐内容</a></td>
	</tr>
	</c:forEach>
</table>
<p><button>删除</button> (连同其推荐内容)</p>
</form>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?page=${pager.pageNumber + 1}">下一页</a></c:if></p>
</body>
</html>
