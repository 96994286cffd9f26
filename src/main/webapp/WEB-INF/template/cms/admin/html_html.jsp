<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>生成首页</title>
</head>
<body>
<h1>生成首页</h1>
<ul id="messages"></ul>
<p id="loading"></p>
<p><a id="build" href="<c:out value="${hc.buildUrl}"/>" target="build">开始生成</a></p>
<iframe name="build" width="0" height="0"></iframe>
<script>
function htmlMessage(d) { document.getElementById('messages').appendChild(document.createElement('li')).textContent = d.message; }
var htmlCreate = htmlMessage;
function htmlLoading(d) { document.getElementById('loading').textContent = d.loading + '% ' + d.usedTime + ' ' + (d.completed || ''); }
${ixnolia_html_create}${ixnolia_html_message}</script>
</body>
</html>
