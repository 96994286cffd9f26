<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>广告位</title>
</head>
<body>
<h1>广告位</h1>
<p><a href="adarea!add.gen">添加广告位</a></p>
<form action="adarea!delete.gen" method="post">
<table border="1">
	<tr><th></th><th>名称</th><th>宽</th><th>高</th><th>状态</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><a href="adarea!view.gen?id=<c:out value="${row.id}"/>"><c:out value="${row.name}"/></a></td>
		<td>${row.width}</td>
		<td>${row.height}</td>
		<td>${row.status}</td>
		<td><a href="adarea!edit.gen?id=<c:out value="${row.id}"/>">修改</a> <a href="ad!list.gen?adareaId=<c:out value="${row.id}"/>">广告</a></td>
	</tr>
	</c:forEach>
</table>
<p><button>删除</button> (连同其广告)</p>
</form>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?page=${pager.pageNumber + 1}">下一页</a></c:if></p>
</body>
</html>
