<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="cms" uri="http://www.ixnolia.com/cms" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>搜索</title>
</head>
<body>
<p><a href="index.gen">首页</a></p>
<form action="find!search.gen">
<input name="keyword" value="<c:out value="${param.keyword}"/>">
<select name="nodeId"><option value="">全部</option><cms:node var="n"><option value="${n.id}"${n.id == param.nodeId ? ' selected' : ''}><c:out value="${n.name}"/></option></cms:node></select>
<button>搜索</button>
</form>
<c:if test="${not empty node}"><p>栏目: <c:out value="${node.name}"/></p></c:if>
<p>共 <span id="total">${empty pager ? 0 : pager.totalCount}</span> 条</p>
<ul id="results">
<c:forEach var="r" items="${pager.results}">
<li><a href="${r.url}"><c:out value="${r.title}"/></a> <c:out value="${r.nodeTop.name}"/> <c:out value="${r.node.name}"/></li>
</c:forEach>
</ul>
<p><c:forEach begin="1" end="${pager.pageCount}" var="i"><c:url var="u" value="find!search.gen"><c:param name="keyword" value="${param.keyword}"/><c:param name="nodeId" value="${param.nodeId}"/><c:param name="page" value="${i}"/></c:url><a href="${u}">${i}</a> </c:forEach></p>
</body>
</html>
