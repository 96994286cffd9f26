<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>选择内容</title>
</head>
<body>
<h1>选择内容</h1>
<form action="content!choose.gen">
	栏目ID <input name="nodeId" value="<c:out value="${param.nodeId}"/>">
	标题 <input name="keyword" value="<c:out value="${param.keyword}"/>">
	页 <input name="page" size="3" value="${pager.pageNumber}">
	<button>查找</button>
</form>
<table border="1">
	<tr><th>标题</th><th>模型</th><th>时间</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><a href="<c:out value="${row.url}"/>" target="_blank"><c:out value="${row.title}"/></a></td>
		<td><c:out value="${row.model.name}"/></td>
		<td>${row.time}</td>
		<td><button data-v="<c:out value="${row.id}|${row.title}|${row.thumb}|${row.url}|${row.time}|${row.sort}"/>" data-t="<c:out value="${row.title}"/>"
			onclick="opener.pick('related', this.dataset.v, this.dataset.t)">选择</button></td>
	</tr>
	</c:forEach>
</table>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}</p>
</body>
</html>
