<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>图文</title>
</head>
<body>
<%@ include file="/WEB-INF/template/cms/admin/model/content_view.jspf" %>
<h2><c:out value="${article.subtitle}"/></h2>
<p>作者 <c:out value="${article.author}"/> 字数 ${article.wordsCount} 分页标题 <c:out value="${article.pageTitle}"/></p>
<div>${article.content}</div>
</body>
</html>
