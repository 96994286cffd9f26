<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>统计</title>
</head>
<body>
<h1>统计</h1>
<form action="chart.gen">年份 <input name="year" value="<c:out value="${param.year}"/>"> <button>查看</button></form>
<p><a href="chart!rank.gen">单位排行</a> <a href="chart!ranker.gen">个人排行</a></p>
<table border="1" id="stat">
	<tr><th></th><th>今日</th><th>总数</th></tr>
	<tr><th>留言</th><td>${stat.book}</td><td>${stat.bookCount}</td></tr>
	<tr><th>文章</th><td>${stat.article}</td><td>${stat.articleCount}</td></tr>
	<tr><th>链接</th><td>${stat.link}</td><td>${stat.linkCount}</td></tr>
	<tr><th>调查</th><td>${stat.survey}</td><td>${stat.surveyCount}</td></tr>
	<tr><th>学习</th><td>${stat.learn}</td><td>${stat.learnCount}</td></tr>
</table>
<h2>按月 (1-12月)</h2>
<table border="1" id="line">
	<c:forEach var="name" items="${lineData.dictList}">
	<tr><th><c:out value="${name}"/></th><td>${lineData.data[name]}</td></tr>
	</c:forEach>
</table>
<h2>${isnews ? '最新发布' : '待审核'}</h2>
<ul>
	<c:forEach var="row" items="${reviewList}"><li><c:out value="${row.title}"/></li></c:forEach>
</ul>
<h2>单位发布排行</h2>
<table border="1">
	<tr><th>今日</th><th>昨日</th><th>上周</th><th>本月</th></tr>
	<tr>
		<c:forEach var="list" items="${[dayList, yesterdayList, lastWeekList, nowMonthList]}">
		<td><c:forEach var="row" items="${list}"><c:out value="${row.name}"/> ${row.count}<br></c:forEach></td>
		</c:forEach>
	</tr>
</table>
</body>
</html>
