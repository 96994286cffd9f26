<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>选择部门</title>
<p>${tree.id} ${tree.name}</p>
<c:set var="a" value="department"/><%@ include file="tree.jspf" %>
