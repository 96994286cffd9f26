<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>选择字典</title>
<p>${tree.id} ${tree.name}</p>
<c:set var="a" value="dictionary"/><%@ include file="tree.jspf" %>
