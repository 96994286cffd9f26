<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>答卷</title>
</head>
<body>
<h1>答卷：<c:out value="${content.title}"/></h1>
<p>用户 <c:out value="${paper.username}"/> IP <c:out value="${paper.ip}"/> 时间 ${paper.time}</p>
<ol>
	<c:forEach var="q" items="${questionList}">
	<li><c:out value="${q.title}"/> (${questionGenreText[q.genre]})
		<ul><c:forEach var="s" items="${q.answerList}"><li><c:out value="${s.content}"/>
			<a href="survey_paper!deleteAnswer.gen?id=<c:out value="${s.id}"/>">删除</a></li></c:forEach></ul></li>
	</c:forEach>
</ol>
</body>
</html>
