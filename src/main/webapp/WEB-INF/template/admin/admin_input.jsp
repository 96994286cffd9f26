<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>添加后台用户</title>
<form method="post" action="admin!save.gen">
<p>用户名 <input name="username"> 密码 <input type="password" name="password"> 邮箱 <input name="email"> 手机 <input name="mobile"></p>
<p>姓名 <input name="name"> 部门ID <input name="departmentId"> 角色 <select name="roleId"><option value="">默认角色</option><c:forEach var="r" items="${adminRoleList}"><option value="${r.id}">${r.name}</option></c:forEach></select></p>
<p>允许重复登录 <input name="isRepeated" value="0"> 禁用 <input name="isDisabled" value="0"> 备注 <input name="remark"></p>
<button>保存</button>
</form>
