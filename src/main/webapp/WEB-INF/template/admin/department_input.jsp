<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>部门</title>
<form method="post" action="department!updateJSON.gen">
<c:set var="d" value="${department}"/><%@ include file="depa.jspf" %>
</form>
