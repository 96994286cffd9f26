<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>调查</title>
</head>
<body>
<%@ include file="/WEB-INF/template/cms/admin/model/content_view.jspf" %>
<p>开始 ${survey.startDate} 结束 ${survey.endDate} 最多答卷数 ${survey.maxCount} 答题间隔 ${survey.interval}
	公开结果 ${survey.isShow} 已答 ${survey.count}</p>
<div>${survey.content}</div>
<p><a href="survey_question!list.gen?surveyId=${content.id}">问题</a> <a href="survey_paper!list.gen?surveyId=${content.id}">答卷</a>
	<a href="survey_paper!rate.gen?surveyId=${content.id}">统计</a></p>
</body>
</html>
