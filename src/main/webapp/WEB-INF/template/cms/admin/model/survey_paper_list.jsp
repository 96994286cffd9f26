<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>答卷</title>
</head>
<body>
<h1>答卷</h1>
<form action="survey_paper!list.gen">
	调查ID <input name="surveyId" value="<c:out value="${param.surveyId}"/>"> 页 <input name="page" size="3" value="${pager.pageNumber}">
	<button>查询</button> <c:if test="${not empty param.surveyId}"><a href="survey_paper!rate.gen?surveyId=<c:out value="${param.surveyId}"/>">统计</a></c:if>
</form>
<form action="survey_paper!delete.gen" method="post">
<table border="1">
	<tr><th></th><th>调查</th><th>用户</th><th>IP</th><th>时间</th><th></th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><c:out value="${row.content.title}"/></td>
		<td><c:out value="${empty row.user ? row.username : row.user.username}"/></td>
		<td><c:out value="${row.ip}"/></td>
		<td>${row.time}</td>
		<td><a href="survey_paper!view.gen?id=<c:out value="${row.id}"/>">查看</a></td>
	</tr>
	</c:forEach>
</table>
<p><button>删除</button></p>
</form>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}</p>
</body>
</html>
