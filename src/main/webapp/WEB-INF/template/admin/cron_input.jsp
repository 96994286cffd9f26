<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>定时任务</title>
<form method="post" action="cron!save.gen">
<p>名称 <input name="name" value="<c:out value="${cron.name}"/>"> 实现类 <input name="impl" value="${cron.impl}"> 应用ID <input name="appId" value="${cron.appId}">
模式 <select name="mode"><c:forEach var="o" items="time,loop,cron"><option${o == cron.mode ? ' selected' : ''}>${o}</option></c:forEach></select></p>
<p>time：执行时间 <input name="time" value="${cron.time}"></p>
<p>loop：间隔(分钟) <input name="interval" value="${cron.interval}"> 次数 <input name="count" value="${cron.count}"></p>
<p>cron：日 <input name="day" value="${cron.day}"> 星期 <input name="weekday" value="${cron.weekday}"> 时 <input name="hour" value="${cron.hour}"> 分 <input name="minute" value="${cron.minute}"></p>
<p>开始时间 <input name="startTime" value="${cron.startTime}"> 结束时间 <input name="endTime" value="${cron.endTime}"> (yyyy-MM-dd HH:mm:ss)</p>
<p>参数 <c:forEach var="e" items="${cron.paramMap}"><input name="key[]" value="${e.key}">=<input name="value[]" value="${e.value}"> </c:forEach><input name="key[]">=<input name="value[]"></p>
<button>保存</button>
</form>
