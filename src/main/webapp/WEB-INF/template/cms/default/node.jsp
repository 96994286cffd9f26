<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="cms" uri="http://www.ixnolia.com/cms" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><c:out value="${node.name}"/></title>
</head>
<body>
<p><a href="index.gen">首页</a><cms:node var="p" path="${node.path}"> / <a href="${p.url}"><c:out value="${p.name}"/></a></cms:node></p>
<h1><c:out value="${node.name}"/></h1>
<p><c:out value="${node.description}"/></p>
<p>浏览 <span id="pv">${node.pv}</span></p>
<ul id="children">
<cms:node var="n" parentId="${node.id}"><li><a href="${n.url}"><c:out value="${n.name}"/></a></li></cms:node>
</ul>
<ul id="contents">
<cms:data type="content" var="d" size="20" varPager="pager" where="node_id='${node.id}' and status=6 and (publish_time is null or publish_time<=unix_timestamp()*1000) and (unpublish_time is null or unpublish_time>=unix_timestamp()*1000)" order="publish_time desc,time desc" prompt="<li>暂无内容</li>">
<li><a href="show.gen?id=${d.id}"><c:out value="${d.title}"/></a> ${d.dateTime}</li>
</cms:data>
</ul>
<p><c:forEach begin="1" end="${pager.pageCount}" var="i"><a href="node.gen?id=${node.id}&amp;page=${i}">${i}</a> </c:forEach></p>
<script>
fetch('node!update.gen?genre=pv&id=${node.id}').then(function(r){return r.json()}).then(function(j){if(j.status)document.getElementById('pv').textContent=j.store})
</script>
</body>
</html>
