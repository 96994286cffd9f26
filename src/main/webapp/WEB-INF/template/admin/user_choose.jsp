<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>选择用户</title>
<ul>
<c:forEach var="m" items="${pager.results}"><li>${m.id} ${m.username} <c:out value="${m.userDetail.nickname}"/> ${m.userGroup.name}</li>
</c:forEach>
</ul>
<%@ include file="pager.jspf" %>
