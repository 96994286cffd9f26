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
<p id="words">热门: <cms:data type="searchword" var="w" size="10" where="status=1" order="pv desc"><c:url var="u" value="find!search.gen"><c:param name="keyword" value="${w.name}"/></c:url><a href="${u}"><c:out value="${w.name}"/></a> </cms:data></p>
</body>
</html>
