<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>登录记录</title>
<table>
<tr><th>用户</th><th>IP</th><th>地区</th><th>时间</th></tr>
<c:forEach var="m" items="${pager.results}">
<tr><td>${m.user.username}</td><td>${m.ip}</td><td>${m.address}</td><td>${m.time}</td></tr>
</c:forEach>
</table>
<%@ include file="pager.jspf" %>
