<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>选择栏目</title>
</head>
<body>
<h1>选择栏目<c:if test="${not empty tree}">：<c:out value="${tree.name}"/></c:if></h1>
<ul id="tree"></ul>
<script>
function load(id, ul) {
	fetch('node!listJSON.gen?id=' + id).then(function(r) { return r.json(); }).then(function(list) {
		list.forEach(function(n) {
			var li = ul.appendChild(document.createElement('li'));
			var a = li.appendChild(document.createElement('a'));
			a.href = '#';
			a.textContent = n.name;
			a.onclick = function() { (window.opener || window.parent).nodeChoose(n.id, n.name); return false; };
			if (n.isParent) load(n.id, li.appendChild(document.createElement('ul')));
		});
	});
}
load('<c:out value="${tree.id}"/>', document.getElementById('tree'));
</script>
</body>
</html>
