<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>内容查找</title>
</head>
<body>
<h1>内容查找</h1>
<form action="content!search.gen">
	日期 <input name="startDate" value="<c:out value="${startDate}"/>"> - <input name="endDate" value="<c:out value="${endDate}"/>">
	发布时间 <input name="startTime" value="<c:out value="${startTime}"/>"> - <input name="endTime" value="<c:out value="${endTime}"/>">
	栏目ID <input name="nodeId" value="<c:out value="${param.nodeId}"/>"> 栏目IDS <input name="nodeIds" value="<c:out value="${param.nodeIds}"/>">
	状态 <input name="status" size="2" value="<c:out value="${param.status}"/>">
	标题 <input name="keyword" value="<c:out value="${param.keyword}"/>">
	页 <input name="page" size="3" value="${pager.pageNumber}">
	<button>查找</button>
</form>
<table border="1">
	<tr><th>标题</th><th>栏目</th><th>状态</th><th>作者</th><th>时间</th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><a href="model/${row.modelId}!view.gen?id=${row.id}"><c:out value="${row.title}"/></a></td>
		<td><c:out value="${row.node.name}"/></td>
		<td>${row.status}</td>
		<td><c:out value="${row.user.username}"/></td>
		<td>${row.time}</td>
	</tr>
	</c:forEach>
</table>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}</p>
</body>
</html>
