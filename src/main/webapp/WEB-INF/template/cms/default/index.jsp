<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="cms" uri="http://www.ixnolia.com/cms" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><c:out value="${config.title}"/></title>
</head>
<body>
<h1><c:out value="${config.title}"/></h1>
<ul id="nodes">
<cms:node var="n"><li><a href="${n.url}"><c:out value="${n.name}"/></a></li></cms:node>
</ul>
<p><a href="${config['dynamie.url']}cms/find.gen">搜索</a> <a href="${config['dynamie.url']}cms/guestbook.gen">留言</a></p>
<h2>最新内容</h2>
<ul id="latest">
<cms:data type="content" var="d" size="20" where="status=6 and (publish_time is null or publish_time<=unix_timestamp()*1000) and (unpublish_time is null or unpublish_time>=unix_timestamp()*1000)" order="publish_time desc,time desc" prompt="<li>暂无内容</li>">
<li><a href="${config['dynamie.url']}cms/show.gen?id=${d.id}"><c:out value="${d.title}"/></a> ${d.dateTime}</li>
</cms:data>
</ul>
</body>
</html>
