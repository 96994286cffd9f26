<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>定时任务</title>
<p>ID ${cron.id}<br>名称 <c:out value="${cron.name}"/><br>实现类 ${cron.impl}<br>应用ID ${cron.appId}<br>模式 ${cron.mode} 分组 ${cron.group} 表达式 ${cron.expression}<br>
执行时间 ${cron.time} 间隔 ${cron.interval} 次数 ${cron.count} 已执行 <b id="stat">${cron.stat}</b><br>日 ${cron.day} 星期 ${cron.weekday} 时 ${cron.hour} 分 ${cron.minute}<br>
开始 ${cron.startTime} 结束 ${cron.endTime} 上次 ${cron.lastRun} 下次 ${cron.nextRun}<br>状态 ${cron.status} 已调度 ${cron.scanned}<br>参数 <c:out value="${cron.param}"/></p>
<p><a href="cron!copy.gen?id=${cron.id}">复制</a></p>
