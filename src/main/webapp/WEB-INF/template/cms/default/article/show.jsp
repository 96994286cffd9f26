<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="cms" uri="http://www.ixnolia.com/cms" %>
<%@ taglib prefix="ix" uri="http://www.ixnolia.com/jstl" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><c:out value="${content.title}"/></title>
</head>
<body>
<p><a href="index.gen">首页</a><cms:node var="p" path="${node.path}"> / <a href="${p.url}"><c:out value="${p.name}"/></a></cms:node></p>
<h1 id="title"><c:out value="${content.title}"/></h1>
<p>
<c:if test="${not empty area}">地区: <cms:tree type="area" var="a" path="${area.path}"><c:out value="${a.name}"/> </cms:tree></c:if>
<c:if test="${not empty department}">部门: <cms:tree type="depa" var="t" path="${department.path}"><c:out value="${t.name}"/> </cms:tree></c:if>
<c:out value="${content.source}"/> <c:out value="${content.editor}"/>
</p>
<cms:show table="article" id="${content.id}" var="article">
<p><c:out value="${article.subtitle}"/> <c:out value="${article.author}"/></p>
<%-- 分页符 <hr class="pagebreak">；more=true 时显示全文 --%>
<ix:data content="${article.content}" pageshow="${!more}" pagebreak='<hr class="pagebreak">' varPager="p"/>
<div id="body">${p.results[0]}</div>
<c:if test="${p.pageCount > 1}"><p id="pages"><c:forEach begin="1" end="${p.pageCount}" var="i"><a href="show.gen?id=${content.id}&amp;page=${i}">${i}</a> </c:forEach>
<c:if test="${content.isMore > 0}"><a href="${moreUrl}">全文</a></c:if></p></c:if>
</cms:show>
<p>浏览 <span id="pv">${content.pv}</span>
<a href="javascript:count('agree')">支持</a> <span id="agree">${content.agree}</span>
<a href="javascript:count('disagree')">反对</a> <span id="disagree">${content.disagree}</span>
<a href="show!print.gen?id=${content.id}">打印</a></p>
<p>
<c:if test="${not empty content.front}">上一篇: <a id="front" href="${content.front.url}"><c:out value="${content.front.title}"/></a></c:if>
<c:if test="${not empty content.after}">下一篇: <a id="after" href="${content.after.url}"><c:out value="${content.after.title}"/></a></c:if>
</p>
<ul id="related"><cms:data type="related" id="${content.id}" var="r" size="10"><li><a href="<c:out value="${r.url}"/>"><c:out value="${r.title}"/></a></li></cms:data></ul>
<c:if test="${content.isComment != 0}">
<p><a href="comment.gen?contentId=${content.id}">评论</a></p>
<form id="comment" onsubmit="post(this);return false">
<input type="hidden" name="contentId" value="${content.id}">
<textarea name="content"></textarea>
<label><input type="checkbox" name="anonymous" value="1">匿名</label>
<button>发表评论</button> <span id="message"></span>
</form>
</c:if>
<script>
function count(g){fetch('show!update.gen?id=${content.id}&genre='+g).then(function(r){return r.json()}).then(function(j){if(j.status)document.getElementById(g).textContent=j.store})}
function post(f){fetch('comment!post.gen',{method:'POST',body:new URLSearchParams(new FormData(f))}).then(function(r){return r.json()}).then(function(j){document.getElementById('message').textContent=j.message})}
count('pv')
</script>
</body>
</html>
