<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>选择模板</title>
</head>
<body>
<h1>选择模板：/<c:out value="${parent}"/></h1>
<ul>
	<c:forEach var="row" items="${pager.results}">
	<c:choose>
	<c:when test="${row.isFile}"><li><a href="#" data-name="<c:out value="${parent}${row.name}"/>" onclick="(window.opener || window.parent).templateChoose(this.dataset.name); return false;"><c:out value="${row.name}"/></a> <c:out value="${row.comment}"/></li></c:when>
	<c:otherwise><li><a href="template!choose.gen?parent=<c:out value="${parent}${row.name}/"/>"><c:out value="${row.name}"/>/</a></li></c:otherwise>
	</c:choose>
	</c:forEach>
</ul>
<p>共 ${pager.totalCount} 个 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?parent=<c:out value="${parent}"/>&page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?parent=<c:out value="${parent}"/>&page=${pager.pageNumber + 1}">下一页</a></c:if></p>
</body>
</html>
