<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>应用</title>
<ul>
<c:forEach var="m" items="${pager.results}"><li><a href="app!view.gen?id=${m.id}">${m.id}</a> <c:out value="${m.name}"/></li>
</c:forEach>
</ul>
<%@ include file="pager.jspf" %>
