<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>栏目内容转移</title>
</head>
<body>
<h1>栏目内容转移</h1>
<form action="content!updateNode.gen" method="post">
	<p>源栏目IDS <input name="nodeIds"> <label><input type="checkbox" name="ischild" value="1">含子栏目</label></p>
	<p>目标栏目ID <input name="nodeId"></p>
	<p><button>转移</button></p>
</form>
</body>
</html>
