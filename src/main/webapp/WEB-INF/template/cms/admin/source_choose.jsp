<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>选择来源</title>
</head>
<body>
<h1>选择来源</h1>
<ul>
	<c:forEach var="row" items="${pager.results}">
	<li><a href="#" data-id="<c:out value="${row.id}"/>" onclick="(window.opener || window.parent).sourceChoose(this.dataset.id, this.textContent); return false;"><c:out value="${row.name}"/></a></li>
	</c:forEach>
</ul>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?page=${pager.pageNumber + 1}">下一页</a></c:if></p>
</body>
</html>
