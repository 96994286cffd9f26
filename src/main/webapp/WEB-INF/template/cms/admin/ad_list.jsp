<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>广告</title>
</head>
<body>
<h1>广告<c:if test="${not empty adarea}">：<c:out value="${adarea.name}"/></c:if></h1>
<c:if test="${not empty adarea}"><p><a href="ad!add.gen?adareaId=<c:out value="${adarea.id}"/>">添加广告</a></p></c:if>
<form action="ad!delete.gen" method="post">
<table border="1">
	<tr><th></th><th>名称</th><th>类型</th><th>链接</th><th>状态</th><th>投放</th><th>展示</th><th>点击</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><c:out value="${row.name}"/></td>
		<td><c:out value="${row.genre}"/></td>
		<td><c:out value="${row.url}"/></td>
		<td>${row.status}</td>
		<td>${row.limit == -1 ? '未开始' : row.limit == 1 ? '已结束' : '投放中'}</td>
		<td>${row.pv}</td>
		<td>${row.clicks}</td>
		<td><a href="ad!edit.gen?id=<c:out value="${row.id}"/>">修改</a></td>
	</tr>
	</c:forEach>
</table>
<p><button>删除</button></p>
</form>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?adareaId=<c:out value="${param.adareaId}"/>&page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?adareaId=<c:out value="${param.adareaId}"/>&page=${pager.pageNumber + 1}">下一页</a></c:if></p>
</body>
</html>
