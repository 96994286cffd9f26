<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>调查</title>
</head>
<body>
<h1>调查</h1>
<fmt:setLocale value="zh_CN"/><jsp:useBean id="d" class="java.util.Date"/>
<c:if test="${not empty survey.startDate}"><c:set target="${d}" property="time" value="${survey.startDate}"/><fmt:formatDate var="sd" value="${d}" pattern="yyyy-MM-dd"/></c:if>
<c:if test="${not empty survey.endDate}"><c:set target="${d}" property="time" value="${survey.endDate}"/><fmt:formatDate var="ed" value="${d}" pattern="yyyy-MM-dd"/></c:if>
<form action="survey!${empty content.id ? 'save' : 'update'}.gen" method="post">
<%@ include file="/WEB-INF/template/cms/admin/model/content_form.jspf" %>
	<p>说明 <textarea name="content" rows="5" cols="80"><c:out value="${survey.content}"/></textarea>
		<label><input type="checkbox" name="clearWord" value="true">清除Word格式</label></p>
	<p>开始日期 <input name="startDate" value="${sd}"> 结束日期 <input name="endDate" value="${ed}"> (yyyy-MM-dd)</p>
	<p>最多答卷数 <input name="maxCount" value="${survey.maxCount}"> 答题间隔 <input name="interval" value="${survey.interval}">
		<label><input type="checkbox" name="isShow" value="1" ${survey.isShow == 1 ? 'checked' : ''}>前台公开结果</label></p>
	<p><button>保存</button></p>
</form>
</body>
</html>
