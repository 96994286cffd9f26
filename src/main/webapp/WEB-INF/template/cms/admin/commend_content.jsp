<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>推荐内容</title>
</head>
<body>
<h1>推荐内容：<c:out value="${commend.name}"/></h1>
<form action="commend!remove.gen" method="post">
<table border="1">
	<tr><th></th><th>标题</th><th>排序</th><th>时间</th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><a href="<c:out value="${row.url}"/>" target="_blank"><c:out value="${row.title}"/></a></td>
		<td>${row.sort}</td>
		<td>${row.time}</td>
	</tr>
	</c:forEach>
</table>
<p><button>移除</button></p>
</form>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?commendId=<c:out value="${commend.id}"/>&amp;page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?commendId=<c:out value="${commend.id}"/>&amp;page=${pager.pageNumber + 1}">下一页</a></c:if></p>
</body>
</html>
