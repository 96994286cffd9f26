<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>图文</title>
</head>
<body>
<h1>图文</h1>
<form action="article!${empty content.id ? 'save' : 'update'}.gen" method="post">
<%@ include file="/WEB-INF/template/cms/admin/model/content_form.jspf" %>
	<p>副标题 <input name="subtitle" value="<c:out value="${article.subtitle}"/>"> 作者 <input name="author" value="<c:out value="${article.author}"/>"></p>
	<p>正文 <textarea name="content" rows="10" cols="80"><c:out value="${article.content}"/></textarea>
		<label><input type="checkbox" name="clearWord" value="true">清除Word格式</label></p>
	<p>分页标题 <input name="pageTitle" value="<c:out value="${article.pageTitle}"/>">
		<a href="article!pagetitle.gen" onclick="open(this.href + '?size=1&amp;title=' + encodeURIComponent(this.closest('form').pageTitle.value)); return false">设置</a></p>
	<p><button>保存</button></p>
</form>
</body>
</html>
