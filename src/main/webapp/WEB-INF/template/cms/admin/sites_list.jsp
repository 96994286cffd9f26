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
<p>上级：<c:forEach var="p" items="${parentList}"><c:out value="${p.name}"/> </c:forEach></p>
<form method="post">
<table border="1">
	<tr><th></th><th>名称</th><th>别名</th><th>隐藏</th><th>排序</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><c:out value="${row.name}"/></td>
		<td><c:out value="${row.alias}"/></td>
		<td>${row.isHide == 1 ? '是' : '否'}</td>
		<td>${row.sort}</td>
		<td><a href="sites!edit.gen?id=<c:out value="${row.id}"/>">修改</a></td>
	</tr>
	</c:forEach>
</table>
<p>
	<button formaction="sites!status.gen?status=1">隐藏</button>
	<button formaction="sites!status.gen?status=0">显示</button>
	<button formaction="sites!delete.gen">删除</button>
</p>
</form>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?page=${pager.pageNumber + 1}">下一页</a></c:if></p>
</body>
</html>
