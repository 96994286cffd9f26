<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>修改后台用户</title>
<form method="post" action="admin!update.gen">
<input type="hidden" name="id" value="${user.id}">
<p>用户名 ${user.username} 邮箱 <input name="email" value="${user.email}"> 手机 <input name="mobile" value="${user.mobile}"> 允许重复登录 <input name="isRepeated" value="${user.isRepeated}"></p>
<p>姓名 <input name="name" value="<c:out value="${admin.name}"/>"> 部门ID <input name="departmentId" value="${admin.departmentId}"> ${admin.department.name}
角色 <select name="roleId"><option value="">默认角色</option><c:forEach var="r" items="${adminRoleList}"><option value="${r.id}"${r.id == admin.roleId ? ' selected' : ''}>${r.name}</option></c:forEach></select></p>
<p>禁用 <input name="isDisabled" value="${admin.isDisabled}"> 备注 <input name="remark" value="<c:out value="${admin.remark}"/>"></p>
<button>保存</button>
</form>
