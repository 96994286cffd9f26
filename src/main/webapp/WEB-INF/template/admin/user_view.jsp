<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>用户</title>
<p>ID ${user.id}<br>用户名 ${user.username}<br>昵称 <c:out value="${user.userDetail.nickname}"/><br>邮箱 ${user.email}<br>手机 ${user.mobile}<br>用户组 ${user.userGroup.name}<br>
锁定 ${user.isLock} 锁定时间 ${user.lockTime} 锁定期限 ${user.lockExpiry}<br>注册 ${user.regIp} ${user.regTime}</p>
<c:if test="${not empty admin}"><p>后台用户 <c:out value="${admin.name}"/> 角色 ${admin.adminRole.name}</p></c:if>
<p><a href="user!edit.gen?id=${user.id}">修改</a> <a href="user!password.gen?id=${user.id}">重设密码</a></p>
