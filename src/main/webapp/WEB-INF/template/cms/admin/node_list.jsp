<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>栏目管理</title>
</head>
<body>
<h1>栏目管理</h1>
<p><a href="node!add.gen">添加栏目</a></p>
<ul id="tree"></ul>
<form action="node!dropJSON.gen" method="post">
	移动栏目 ID <input name="id"> 到父栏目 ID <input name="pid"> <button>移动</button>
</form>
<form action="node!delete.gen" method="post">
	删除栏目 ID <input name="ids"> <button>删除</button>
</form>
<script>
function load(id, ul) {
	fetch('node!listJSON.gen?id=' + id).then(function(r) { return r.json(); }).then(function(list) {
		list.forEach(function(n) {
			var li = ul.appendChild(document.createElement('li'));
			li.innerHTML = '<a href="node!edit.gen?id=' + n.id + '"></a> (' + n.id + ') <a href="node!add.gen?parentId=' + n.id + '">添加子栏目</a>';
			li.firstChild.textContent = n.name;
			if (n.isParent) load(n.id, li.appendChild(document.createElement('ul')));
		});
	});
}
load('', document.getElementById('tree'));
</script>
</body>
</html>
