<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>内容管理</title>
</head>
<body>
<h1>内容管理</h1>
<p><a href="content!list.gen" target="main">全部内容</a> <a href="content!search.gen" target="main">按日期查找</a>
	<a href="content!movenode.gen" target="main">栏目内容转移</a> <a href="commend!list.gen" target="main">推荐位</a></p>
<ul id="tree"></ul>
<iframe name="main" src="content!list.gen" width="100%" height="600"></iframe>
<script>
function load(id, ul) {
	fetch('node!listJSON.gen?id=' + id).then(function(r) { return r.json(); }).then(function(list) {
		list.forEach(function(n) {
			var li = ul.appendChild(document.createElement('li'));
			var a = li.appendChild(document.createElement('a'));
			a.href = 'content!list.gen?nodeId=' + n.id;
			a.target = 'main';
			a.textContent = n.name;
			if (n.isParent) load(n.id, li.appendChild(document.createElement('ul')));
		});
	});
}
load('', document.getElementById('tree'));
</script>
</body>
</html>
