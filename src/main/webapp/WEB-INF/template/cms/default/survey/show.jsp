<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="cms" uri="http://www.ixnolia.com/cms" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><c:out value="${content.title}"/></title>
</head>
<body>
<p><a href="index.gen">首页</a><cms:node var="p" path="${node.path}"> / <a href="${p.url}"><c:out value="${p.name}"/></a></cms:node></p>
<h1 id="title"><c:out value="${content.title}"/></h1>
<cms:show table="survey" id="${content.id}" var="s">
<div>${s.content}</div>
<c:choose>
<c:when test="${s.state == -1}"><p id="state">调查尚未开始</p></c:when>
<c:when test="${s.state == 1}"><p id="state">调查已结束</p></c:when>
</c:choose>
<form method="post" action="survey!save.gen">
<input type="hidden" name="id" value="${content.id}">
<ol>
<cms:data type="survey_question" var="q" size="100" where="survey_id='${content.id}' and hide=0" order="sort asc,time asc">
<li><c:out value="${q.title}"/><br>
<c:choose>
<c:when test="${q.genre == 'radio' or q.genre == 'checkbox'}">
<cms:data type="survey_option" var="o" varStatus="st" size="100" where="question_id='${q.id}' and hide=0" order="time asc,length(id) asc,id asc">
<label><input type="${q.genre}" name="q${q.id}" value="${o.id}"><c:out value="${o.name}"/></label>
<c:if test="${st.last and not empty q.other}"><input name="o${o.id}" placeholder="${q.other}"></c:if>
</cms:data>
</c:when>
<c:when test="${q.genre == 'textarea'}"><textarea name="q${q.id}"></textarea></c:when>
<c:otherwise><input name="q${q.id}"></c:otherwise>
</c:choose>
</li>
</cms:data>
</ol>
<p>验证码 <input name="captcha"> <img src="../core!captcha.gen" alt="captcha"></p>
<button>提交</button>
</form>
<c:if test="${s.isShow == 1}"><p><a href="survey.gen?id=${content.id}">查看结果</a></p></c:if>
</cms:show>
</body>
</html>
