<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>字典项</title>
<p>上级 ${pdict.id} <c:out value="${pdict.name}"/></p>
<form method="post" action="dictionary!updateJSON.gen">
<input type="hidden" name="id" value="${dict.id}"><input type="hidden" name="parentId" value="${pdict.id}">
<p>名称 <input name="name" value="<c:out value="${dict.name}"/>">${empty dict ? '(逗号分隔多个)' : ''} 值 <input name="value" value="<c:out value="${dict.value}"/>"> 备注 <input name="remark" value="<c:out value="${dict.remark}"/>">
隐藏 <input name="isHide" value="${empty dict ? 0 : dict.isHide}"> 排序 <input name="sort" value="${dict.sort}"> <button>保存</button></p>
</form>
