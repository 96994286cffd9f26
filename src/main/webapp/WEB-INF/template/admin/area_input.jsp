<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>地区</title>
<c:set var="a" value="area"/><%@ include file="tree.jspf" %>
<form method="post" action="area!updateJSON.gen">
<p>ID <input name="id"> (空为新增，名称可用逗号分隔多个) 上级ID <input name="parentId"> 名称 <input name="name"></p>
<p>隐藏 <input name="isHide" value="0"> 排序 <input name="sort"> 显示名 <input name="display"> 邮编 <input name="zipcode"> 区号 <input name="telcode"></p>
<button>保存</button>
</form>
<form method="post" action="area!dropJSON.gen"><p>移动 ID <input name="id"> 到上级 <input name="pid"> <button>移动</button></p></form>
<form method="post" action="area!delete.gen"><p>删除 ID <input name="id"> <button>删除</button></p></form>
