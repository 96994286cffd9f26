<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>下级部门</title>
<p>上级 ${pdepa.id} <c:out value="${pdepa.name}"/></p>
<form method="post" action="department!updateJSON.gen">
<c:set var="d" value="${depa}"/><c:if test="${empty depa}"><c:set var="d" value="${{'parentId': pdepa.id}}"/></c:if><%@ include file="depa.jspf" %>
</form>
