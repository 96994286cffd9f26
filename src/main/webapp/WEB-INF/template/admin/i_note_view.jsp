<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>记事</title>
<p><c:out value="${note.subject}"/> ${note.time}</p>
<pre><c:out value="${note.content}"/></pre>
<p><a href="i_note!edit.gen?id=${note.id}">修改</a></p>
