<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><c:out value="${content.title}"/></title>
</head>
<body>
<h1 id="title"><c:out value="${content.title}"/></h1>
<p>答卷数 <span id="count">${show.count}</span></p>
<ol id="questions">
<c:forEach var="q" items="${show.questionList}">
<li><c:out value="${q.title}"/> (${q.count})
<ul>
<c:forEach var="o" items="${q.optionList}"><li><c:out value="${o.name}"/>: ${o.total} (${empty o.percent ? 0 : o.percent}%)</li></c:forEach>
<c:forEach var="a" items="${q.answerList}"><li><c:out value="${a.content}"/></li></c:forEach>
</ul>
</li>
</c:forEach>
</ol>
<p><a href="show.gen?id=${content.id}">返回</a></p>
</body>
</html>
