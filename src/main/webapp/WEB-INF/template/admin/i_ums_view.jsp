<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>站内短信</title>
<p>${ums.fromName} → ${ums.toName} <c:out value="${ums.subject}"/></p>
<ul id="thread"></ul>
<script>
fetch('i_ums!viewJSON.gen?id=${ums.topId}').then(function(r) { return r.json(); }).then(function(j) { (j.store || []).forEach(function(m) {
	document.getElementById('thread').appendChild(document.createElement('li')).textContent = m.fromName + ' → ' + m.toName + ' ' + m.date + '：' + m.content;
}); });
</script>
<c:if test="${isReply}"><form method="post" action="i_ums!reply.gen">
<input type="hidden" name="topId" value="${ums.topId}"><input type="hidden" name="toId" value="${ums.fromId}"><input type="hidden" name="toName" value="${ums.fromName}"><input type="hidden" name="delete" value="0">
<p>回复 <input name="to" value="${ums.fromName}"> 主题 <input name="subject"> 链接 <input name="url"></p>
<p><textarea name="content"></textarea> <button>回复</button></p>
</form></c:if>
