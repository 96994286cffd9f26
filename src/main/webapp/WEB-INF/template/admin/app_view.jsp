<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>应用</title>
<p>ID ${app.id}<br>名称 <c:out value="${app.name}"/></p>
