<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>站内短信</title>
<p><a href="i_ums!post.gen">写短信</a></p>
<form method="post">
<table>
<tr><th></th><th>发件人</th><th>收件人</th><th>主题</th><th>已读</th><th>时间</th><th></th></tr>
<c:forEach var="m" items="${pager.results}">
<tr><td><input type="checkbox" name="ids" value="${m.id}"></td><td>${m.fromName}</td><td>${m.toName}</td><td><c:out value="${m.subject}"/></td><td>${m.isRead}</td><td>${m.lastTime}</td><td><a href="i_ums!view.gen?id=${m.id}">查看</a> <a href="i_ums!readJSON.gen?id=${m.id}">标为已读</a></td></tr>
</c:forEach>
</table>
<button formaction="i_ums!delete.gen">删除</button> <button formaction="i_ums!clear.gen" onclick="return confirm('清空全部短信?')">清空</button>
</form>
<%@ include file="pager.jspf" %>
