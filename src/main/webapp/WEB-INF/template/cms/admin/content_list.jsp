<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="a" value="${pageContext.request.contextPath}/cms/admin/"/>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>内容列表</title>
<script>function ask(u, n) { var v = prompt(n || ''); if (v != null) location = u + encodeURIComponent(v); }</script>
</head>
<body>
<h1>内容列表 <c:out value="${node.name}"/></h1>
<c:if test="${not empty node}"><p><c:forEach var="m" items="${modelList}">
	<a href="${a}model/${m.id}!add.gen?nodeId=<c:out value="${node.id}"/>&amp;modelId=${m.id}">添加<c:out value="${m.name}"/></a>
</c:forEach></p></c:if>
<p>状态：<c:forTokens var="s" items="6:已发布,3:待审,2:退回,1:草稿,4:取消发布,0:已删除" delims=",">
	<a href="?nodeId=<c:out value="${node.id}"/>&amp;status=${fn:substringBefore(s, ':')}">${fn:substringAfter(s, ':')}</a>
</c:forTokens></p>
<form method="get">
	<input type="hidden" name="nodeId" value="<c:out value="${node.id}"/>">
	<input type="hidden" name="status" value="<c:out value="${param.status}"/>">
	标题 <input name="keyword" value="<c:out value="${param.keyword}"/>">
	<label><input type="checkbox" name="childids" value="true" ${param.childids ? 'checked' : ''}>含子栏目</label>
	<label><input type="checkbox" name="isNote" value="1" ${param.isNote == '1' ? 'checked' : ''}>批注</label>
	<label><input type="checkbox" name="isContribute" value="1" ${param.isContribute == '1' ? 'checked' : ''}>投稿</label>
	静态 <select name="isHtml"><option value="">全部</option><option value="1" ${param.isHtml == '1' ? 'selected' : ''}>已生成</option><option value="0" ${param.isHtml == '0' ? 'selected' : ''}>未生成</option></select>
	排序 <select name="orderBy"><option value="time">时间</option><option value="sort" ${param.orderBy == 'sort' ? 'selected' : ''}>排序</option><option value="pv" ${param.orderBy == 'pv' ? 'selected' : ''}>浏览</option></select>
	<select name="order"><option value="desc">降序</option><option value="asc" ${param.order == 'asc' ? 'selected' : ''}>升序</option></select>
	页 <input name="page" size="3" value="${pager.pageNumber}">
	<button>查询</button>
</form>
<form method="post" action="${a}content!audit.gen">
<table border="1">
	<tr><th></th><th>标题</th><th>模型</th><th>状态</th><th>锁定</th><th>作者</th><th>时间</th><th>操作</th></tr>
	<c:forEach var="row" items="${pager.results}">
	<tr>
		<td><input type="checkbox" name="ids" value="<c:out value="${row.id}"/>"></td>
		<td><c:out value="${row.title}"/></td>
		<td><c:out value="${row.modelId}"/></td>
		<td>${row.status}</td>
		<td>${row.isLock}</td>
		<td><c:out value="${row.user.username}"/></td>
		<td>${row.time}</td>
		<td><c:set var="menu" value="${row.contentmenu}"/><%@ include file="/WEB-INF/template/cms/admin/content_menu.jspf" %></td>
	</tr>
	</c:forEach>
</table>
<p>共 ${pager.totalCount} 条 ${pager.pageNumber}/${pager.pageCount}</p>
<p>原因 <input name="reason"> 栏目ID <input name="nodeId"> 推荐位IDS <input name="commendIds"></p>
<p><c:forTokens var="b" items="audit,pass,reject,publish,remove,restore,lock,unlock,move,commend" delims=",">
	<button formaction="${a}content!${b}.gen">${b}</button>
</c:forTokens></p>
</form>
</body>
</html>
