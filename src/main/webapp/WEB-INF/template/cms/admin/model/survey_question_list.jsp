<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>调查问题</title>
</head>
<body>
<h1>调查问题：<c:out value="${content.title}"/></h1>
<p><a href="survey_question!add.gen?surveyId=${content.id}">添加问题</a></p>
<form action="survey_question!delete.gen" method="post">
<ol>
	<c:forEach var="q" items="${questionList}">
	<li><input type="checkbox" name="ids" value="<c:out value="${q.id}"/>"> <c:out value="${q.title}"/> (${questionGenreText[q.genre]}, 排序 ${q.sort}, 隐藏 ${q.hide})
		<a href="survey_question!edit.gen?id=<c:out value="${q.id}"/>">修改</a>
		<ul><c:forEach var="o" items="${q.optionList}"><li><c:out value="${o.name}"/> (${o.total})
			<a href="survey_question!optionDelete.gen?id=<c:out value="${o.id}"/>">删除</a></li></c:forEach></ul></li>
	</c:forEach>
</ol>
<p><button>删除</button></p>
</form>
</body>
</html>
