<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="cms" uri="http://www.ixnolia.com/cms" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><c:out value="${content.title}"/></title>
</head>
<body onload="window.print()">
<h1 id="title"><c:out value="${content.title}"/></h1>
<cms:show table="survey" id="${content.id}" var="s"><div>${s.content}</div></cms:show>
<ol>
<cms:data type="survey_question" var="q" size="100" where="survey_id='${content.id}' and hide=0" order="sort asc,time asc">
<li><c:out value="${q.title}"/>
<cms:data type="survey_option" var="o" size="100" where="question_id='${q.id}' and hide=0" order="time asc,length(id) asc,id asc">[ ] <c:out value="${o.name}"/> </cms:data>
</li>
</cms:data>
</ol>
</body>
</html>
