<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>数据字典</title>
<c:set var="a" value="dictionary"/><%@ include file="tree.jspf" %>
<form method="post" action="dictionary!updateJSON.gen">
<p>ID <input name="id"> (空为新增，名称可用逗号分隔多个) 上级ID <input name="parentId"> 名称 <input name="name"></p>
<p>隐藏 <input name="isHide" value="0"> 排序 <input name="sort"> 值 <input name="value"> 备注 <input name="remark"></p>
<button>保存</button>
</form>
<form method="post" action="dictionary!dropJSON.gen"><p>移动 ID <input name="id"> 到上级 <input name="pid"> <button>移动</button></p></form>
<form method="post" action="dictionary!delete.gen"><p>删除 ID <input name="ids"> <button>删除</button></p></form>
<c:if test="${platAdmin}"><form action="dict!list.gen"><p>字典项 上级ID <input name="pid"> <button>列表</button></p></form></c:if>
