<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>搜索词</title>
</head>
<body>
<h1>搜索词</h1>
<p><a href="searchword!add.gen">添加</a> <a href="searchword!clear.gen" onclick="return confirm('清空?')">清空</a></p>
<form method="post">
<table border="1">
	<tr><th></th><th>分类</th><th>名称</th><th>内容</th><th>搜索次数</th><th>状态</th><th>排序</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><c:out value="${row.genre}"/></td>
		<td><c:out value="${row.name}"/></td>
		<td><c:out value="${row.content}"/></td>
		<td>${row.pv}</td>
		<td>${row.status == 1 ? '显示' : '隐藏'}</td>
		<td>${row.sort}</td>
		<td><a href="searchword!edit.gen?id=<c:out value="${row.id}"/>">修改</a></td>
	</tr>
	</c:forEach>
</table>
<p>
	<button formaction="searchword!status.gen?status=1">显示</button>
	<button formaction="searchword!status.gen?status=0">隐藏</button>
	<button formaction="searchword!delete.gen">删除</button>
</p>
</form>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?page=${pager.pageNumber + 1}">下一页</a></c:if></p>
</body>
</html>
