<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>留言</title>
<form><p>分类 <select name="category"><option value="">全部</option><c:forEach var="c" items="${categoryList}"><option value="${c.id}"${c.id == param.category ? ' selected' : ''}>${c.name}</option></c:forEach></select> <button>查询</button> <a href="guestbook!add.gen">添加</a></p></form>
<form method="post">
<table>
<tr><th></th><th>主题</th><th>姓名</th><th>用户</th><th>时间</th><th>状态</th><th></th></tr>
<c:forEach var="m" items="${pager.results}">
<tr><td><input type="checkbox" name="ids" value="${m.id}"></td><td><c:out value="${m.subject}"/></td><td><c:out value="${m.name}"/></td><td>${m.user.username}</td><td>${m.time}</td><td>${m.status}</td><td><a href="guestbook!view.gen?id=${m.id}">查看</a></td></tr>
</c:forEach>
</table>
<button formaction="guestbook!pass.gen">审核通过</button> <button formaction="guestbook!delete.gen">删除</button> <button formaction="guestbook!clear.gen" onclick="return confirm('清空全部留言?')">清空</button>
</form>
<%@ include file="pager.jspf" %>
