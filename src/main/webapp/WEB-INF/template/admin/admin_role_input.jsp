<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>后台角色</title>
<form method="post" action="admin_role!${empty adminRole ? 'save' : 'update'}.gen">
<p>名称 <input name="name" value="<c:out value="${adminRole.name}"/>"> 排序 <input name="sort" value="${adminRole.sort}"> 默认 <input name="isDefault" value="${adminRole.isDefault}">
<c:if test="${empty adminRole}">系统 <input name="isSystem" value="0"></c:if><c:if test="${not empty adminRole}"><input type="hidden" name="id" value="${adminRole.id}"></c:if> 备注 <input name="remark" value="<c:out value="${adminRole.remark}"/>"></p>
<c:set var="pv" value="${adminRole.purview}"/><%@ include file="purview.jspf" %>
<button>保存</button>
</form>
