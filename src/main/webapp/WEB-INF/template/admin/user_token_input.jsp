<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>用户令牌</title>
<form method="post" action="user_token!${empty userToken ? 'save' : 'update'}.gen">
<p>ID <input name="id" value="${userToken.id}"${empty userToken ? '' : ' readonly'}> 名称 <input name="name" value="<c:out value="${userToken.name}"/>"> 有效期(分钟) <input name="tokenExpiry" value="${userToken.tokenExpiry}"> 状态 <input name="status" value="${userToken.status}"></p>
<p>权限 <input name="purview" value="${userToken.purview}"> 备注 <input name="remark" value="<c:out value="${userToken.remark}"/>"></p>
<c:if test="${not empty userToken}"><p>令牌 ${userToken.token}</p></c:if>
<button>保存</button>
</form>
