<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>调查问题</title>
</head>
<body>
<h1>调查问题</h1>
<form action="survey_question!${empty question.id ? 'save' : 'update'}.gen" method="post">
	<input type="hidden" name="id" value="<c:out value="${question.id}"/>">
	<input type="hidden" name="surveyId" value="<c:out value="${empty question ? param.surveyId : question.surveyId}"/>">
	<p>问题 <input name="title" value="<c:out value="${question.title}"/>"> 图片 <input name="image" value="<c:out value="${question.image}"/>"></p>
	<p>题型 <c:forEach var="g" items="${questionGenre}">${(empty question.genre ? g == 'radio' : question.genre == g) ? questionGenreChecked[g] : questionGenreInput[g]} </c:forEach></p>
	<p>多选最少 <input name="min" size="3" value="${question.min}"> 其他项 <input name="other" value="<c:out value="${question.other}"/>">
		排序 <input name="sort" size="3" value="${question.sort}">
		<label><input type="checkbox" name="hide" value="1" ${question.hide == 1 ? 'checked' : ''}>隐藏</label></p>
	<ul id="options"><c:forEach var="o" items="${optionList}"><%@ include file="/WEB-INF/template/cms/admin/model/survey_question_options.jsp" %></c:forEach></ul>
	<p><button type="button" onclick="fetch('survey_question!options.gen').then(function(r) { return r.text(); }).then(function(h) { document.getElementById('options').insertAdjacentHTML('beforeend', h); })">添加选项</button>
		<button>保存</button></p>
</form>
</body>
</html>
