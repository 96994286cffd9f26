<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>广告</title>
</head>
<body>
<h1>广告：<c:out value="${adarea.name}"/></h1>
<form action="ad!${empty ad ? 'save' : 'update'}.gen" method="post">
	<input type="hidden" name="id" value="<c:out value="${ad.id}"/>">
	<input type="hidden" name="adareaId" value="<c:out value="${adarea.id}"/>">
	<p>名称 <input name="name" value="<c:out value="${ad.name}"/>"></p>
	<p>类型 <input name="genre" value="<c:out value="${ad.genre}"/>"></p>
	<p>文件 <input name="file" value="<c:out value="${ad.file}"/>"></p>
	<p>代码 <textarea name="code"><c:out value="${ad.code}"/></textarea></p>
	<p>链接 <input name="url" value="<c:out value="${ad.url}"/>"></p>
	<p>状态 <input name="status" value="${ad.status}"></p>
	<p>开始时间 <input name="startTime" value="${ad.startTime}"> 结束时间 <input name="endTime" value="${ad.endTime}"> (yyyy-MM-dd HH:mm:ss 或毫秒)</p>
	<p>展示 <input name="pv" value="${ad.pv}"> 点击 <input name="clicks" value="${ad.clicks}"></p>
	<p><button>保存</button></p>
</form>
</body>
</html>
