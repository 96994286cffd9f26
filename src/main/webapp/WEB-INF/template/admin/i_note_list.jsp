<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>记事板</title>
<p><a href="i_note!add.gen">添加</a></p>
<form method="post" action="i_note!delete.gen">
<ul>
<c:forEach var="m" items="${pager.results}"><li><input type="checkbox" name="ids" value="${m.id}"> <a href="i_note!view.gen?id=${m.id}"><c:out value="${m.subject}"/></a> ${m.time}</li>
</c:forEach>
</ul>
<button>删除</button>
</form>
<%@ include file="pager.jspf" %>
