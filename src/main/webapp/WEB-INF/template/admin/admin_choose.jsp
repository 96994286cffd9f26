<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>选择后台用户</title>
<ul>
<c:forEach var="m" items="${pager.results}"><li>${m.id} ${m.user.username} <c:out value="${m.name}"/></li>
</c:forEach>
</ul>
<%@ include file="pager.jspf" %>
