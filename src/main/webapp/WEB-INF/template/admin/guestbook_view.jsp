<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>留言</title>
<p>主题 <c:out value="${map.subject}"/><br>内容 <c:out value="${map.content}"/><br>姓名 <c:out value="${map.name}"/> 用户 ${map.username} 邮箱 <c:out value="${map.email}"/> 电话 <c:out value="${map.phone}"/><br>
IP ${map.ip} ${map.address} 时间 ${map.time} 分类 ${map.category} 部门 ${map.departmentId} 状态 ${map.status} 公开 ${map.isPublic}<br>回复 <c:out value="${map.reply}"/> ${map.replyTime}</p>
<form method="post" action="guestbook!pass.gen"><input type="hidden" name="ids" value="${map.id}"><button>审核通过</button></form>
<form method="post" action="guestbook!update.gen">
<input type="hidden" name="id" value="${map.id}">
<p>回复 <textarea name="reply"><c:out value="${map.reply}"/></textarea> 回复时间 <input name="replyTime"> 公开 <input name="isPublic" value="${map.isPublic}"> <button>回复</button></p>
</form>
