<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>搜索词</title>
</head>
<body>
<h1>搜索词</h1>
<form action="searchword!${empty searchword ? 'save' : 'update'}.gen" method="post">
	<input type="hidden" name="id" value="<c:out value="${searchword.id}"/>">
	<p>分类 <select name="genre"><option value="">默认</option>
		<c:forEach var="g" items="${genreList}"><option value="<c:out value="${g.name}"/>" ${g.name == searchword.genre ? 'selected' : ''}><c:out value="${g.name}"/></option></c:forEach>
	</select></p>
	<p>名称 <input name="name" value="<c:out value="${searchword.name}"/>"></p>
	<p>内容 <textarea name="content"><c:out value="${searchword.content}"/></textarea></p>
	<p>搜索次数 <input name="pv" value="${searchword.pv}"></p>
	<p>状态 <select name="status"><option value="1">显示</option><option value="0" ${searchword.status == 0 ? 'selected' : ''}>隐藏</option></select></p>
	<p>排序 <input name="sort" value="${searchword.sort}"></p>
	<p><button>保存</button></p>
</form>
</body>
</html>
