<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>选择地区</title>
<p>${tree.id} ${tree.name}</p>
<c:set var="a" value="area"/><%@ include file="tree.jspf" %>
