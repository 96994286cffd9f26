<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>记事</title>
<form method="post" action="i_note!${empty note ? 'save' : 'update'}.gen">
<c:if test="${not empty note}"><input type="hidden" name="id" value="${note.id}"></c:if>
<p><textarea name="content"><c:out value="${note.content}"/></textarea> <button>保存</button></p>
</form>
