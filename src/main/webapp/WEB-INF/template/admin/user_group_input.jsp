<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>用户组</title>
<form method="post" action="user_group!${empty userGroup ? 'save' : 'update'}.gen">
<p>名称 <input name="name" value="<c:out value="${userGroup.name}"/>"> 排序 <input name="sort" value="${userGroup.sort}"> 默认 <input name="isDefault" value="${userGroup.isDefault}">
<c:if test="${empty userGroup}">系统 <input name="isSystem" value="0"></c:if><c:if test="${not empty userGroup}"><input type="hidden" name="id" value="${userGroup.id}"></c:if> 备注 <input name="remark" value="<c:out value="${userGroup.remark}"/>"></p>
<c:set var="pv" value="${userGroup.purview}"/><%@ include file="purview.jspf" %>
<button>保存</button>
</form>
