<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>模板文件</title>
</head>
<body>
<h1>模板文件：/<c:out value="${parent}"/></h1>
<p><a href="template!list.gen">根目录</a> <a href="template!add.gen?parent=<c:out value="${parent}"/>">新建文件</a></p>
<form action="template!delete.gen" method="post">
<input type="hidden" name="parent" value="<c:out value="${parent}"/>">
<table border="1">
	<tr><th></th><th>名称</th><th>说明</th><th>大小</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.name}"/>"></td>
		<c:choose>
		<c:when test="${row.isFile}"><td><c:out value="${row.name}"/></td></c:when>
		<c:otherwise><td><a href="template!list.gen?parent=<c:out value="${parent}${row.name}/"/>"><c:out value="${row.name}"/>/</a></td></c:otherwise>
		</c:choose>
		<td><c:out value="${row.comment}"/></td>
		<td>${row.size}</td>
		<td><c:if test="${row.isFile}"><a href="template!edit.gen?parent=<c:out value="${parent}"/>&filename=<c:out value="${row.name}"/>">修改</a></c:if></td>
	</tr>
	</c:forEach>
</table>
<p><button>删除</button></p>
</form>
<form action="template!copy.gen" method="post">
	<input type="hidden" name="parent" value="<c:out value="${parent}"/>">
	<p>复制 <input name="name"> 为 <input name="newname"> <button>复制</button></p>
</form>
<p>共 ${pager.totalCount} 个 ${pager.pageNumber}/${pager.pageCount}
	<c:if test="${pager.pageNumber > 1}"><a href="?parent=<c:out value="${parent}"/>&page=${pager.pageNumber - 1}">上一页</a></c:if>
	<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?parent=<c:out value="${parent}"/>&page=${pager.pageNumber + 1}">下一页</a></c:if></p>
</body>
</html>
