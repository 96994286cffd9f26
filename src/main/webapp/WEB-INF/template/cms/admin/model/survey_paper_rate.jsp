<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>调查统计</title>
</head>
<body>
<h1>调查统计：<c:out value="${content.title}"/></h1>
<p>答卷数 ${survey.count}</p>
<ol>
	<c:forEach var="q" items="${questionList}">
	<li><c:out value="${q.title}"/> (${questionGenreText[q.genre]}, 共 ${q.count})
		<ul><c:forEach var="o" items="${q.optionList}"><li><c:out value="${o.name}"/> ${o.total} ${o.percent}%</li></c:forEach>
			<c:forEach var="s" items="${q.answerList}"><li><c:out value="${s.content}"/></li></c:forEach></ul></li>
	</c:forEach>
</ol>
</body>
</html>
