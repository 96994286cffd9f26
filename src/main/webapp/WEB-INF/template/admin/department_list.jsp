<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>部门</title>
<p><a href="department!add.gen">添加</a></p>
<c:set var="a" value="department"/><%@ include file="tree.jspf" %>
<form action="department!edit.gen"><p>修改 ID <input name="id"> <button>修改</button></p></form>
<form method="post" action="department!dropJSON.gen"><p>移动 ID <input name="id"> 到上级 <input name="pid"> <button>移动</button></p></form>
<form method="post" action="department!delete.gen"><p>删除 ID <input name="id"> <button>删除</button></p></form>
<c:if test="${platAdmin}"><form action="depa!list.gen"><p>下级部门 上级ID <input name="pid"> <button>列表</button></p></form></c:if>
