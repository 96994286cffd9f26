<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>分页标题</title>
</head>
<body>
<h1>分页标题</h1>
<form action="article!pagetitle.gen">
	标题(以 <c:out value="${pageSeparator}"/> 分隔) <input name="title" value="<c:out value="${param.title}"/>">
	分页数 <input name="size" size="3" value="<c:out value="${param.size}"/>">
	<button>确定</button>
</form>
<ol>
	<c:forEach var="t" items="${pageList}"><li><c:out value="${t}"/></li></c:forEach>
</ol>
</body>
</html>
