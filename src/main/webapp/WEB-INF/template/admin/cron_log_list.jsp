<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>任务日志</title>
<form method="post">
<table>
<tr><th></th><th>ID</th><th>任务</th><th>实现类</th><th>状态</th><th>开始</th><th>结束</th><th>信息</th></tr>
<c:forEach var="m" items="${pager.results}">
<tr><td><input type="checkbox" name="ids" value="${m.id}"></td><td>${m.id}</td><td><a href="cron!view.gen?id=${m.cronId}"><c:out value="${m.cronName}"/></a></td><td>${m.cronImpl}</td><td>${m.status}</td><td>${m.startTime}</td><td>${m.endTime}</td><td><c:out value="${m.info}"/></td></tr>
</c:forEach>
</table>
<button formaction="cron_log!delete.gen">删除</button> <button formaction="cron_log!clear.gen" onclick="return confirm('清空全部日志?')">清空</button>
</form>
<%@ include file="pager.jspf" %>
