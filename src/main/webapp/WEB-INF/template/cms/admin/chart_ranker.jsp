<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>个人排行</title>
</head>
<body>
<h1>个人排行</h1>
<form action="chart!ranker.gen">
	<input name="startDate" value="<c:out value="${startDate}"/>"> 至 <input name="endDate" value="<c:out value="${endDate}"/>">
	排序 <input name="order" value="<c:out value="${param.order}"/>"> <button>查询</button>
</form>
<table border="1">
	<tr><th>管理员</th><th>合计</th><th>待审</th><th>已发布</th></tr>
	<c:forEach var="row" items="${listMap}">
	<tr><td><c:out value="${row.name}"/></td><td>${row.count}</td><td>${row.status3}</td><td>${row.status6}</td></tr>
	</c:forEach>
</table>
</body>
</html>
