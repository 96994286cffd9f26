<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="cms" uri="http://www.ixnolia.com/cms" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>评论</title>
</head>
<body>
<cms:show table="content" id="${param.contentId}" var="c"><h1><a href="show.gen?id=${c.id}"><c:out value="${c.title}"/></a></h1></cms:show>
<ul id="comments">
<c:forEach var="m" items="${pager.results}">
<li><c:out value="${m.username}"/> (<c:out value="${m.ip}"/>): <c:out value="${m.content}"/>
<a href="javascript:vote('${m.id}','agree')">支持</a> <span id="agree${m.id}">${m.agree}</span>
<a href="javascript:vote('${m.id}','disagree')">反对</a> <span id="disagree${m.id}">${m.disagree}</span></li>
</c:forEach>
</ul>
<p><c:forEach begin="1" end="${pager.pageCount}" var="i"><a href="comment.gen?contentId=${param.contentId}&amp;page=${i}">${i}</a> </c:forEach></p>
<script>
function vote(id,g){fetch('comment!update.gen?id='+id+'&genre='+g).then(function(r){return r.json()}).then(function(j){if(j.status)document.getElementById(g+id).textContent=j.store})}
</script>
</body>
</html>
