<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>定时任务</title>
<p><a href="cron!add.gen">添加</a> <a href="cron_log!list.gen">任务日志</a></p>
<form method="post">
<table>
<tr><th></th><th>ID</th><th>名称</th><th>实现类</th><th>模式</th><th>已执行/次数</th><th>状态</th><th>上次</th><th>下次</th><th></th></tr>
<c:forEach var="m" items="${pager.results}">
<tr><td><input type="checkbox" name="ids" value="${m.id}"></td><td>${m.id}</td><td><c:out value="${m.name}"/></td><td>${m.impl}</td><td>${m.mode}</td><td>${m.stat}/${m.count}</td><td>${m.status}</td><td>${m.lastRun}</td><td>${m.nextRun}</td>
<td><a href="cron!view.gen?id=${m.id}">查看</a> <a href="cron!copy.gen?id=${m.id}">复制</a></td></tr>
</c:forEach>
</table>
<button name="status" value="3" formaction="cron!status.gen">禁用</button> <button name="status" value="0" formaction="cron!status.gen">还原</button> <button formaction="cron!delete.gen">删除</button>
</form>
<%@ include file="pager.jspf" %>
