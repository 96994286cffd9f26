<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<li><input type="hidden" name="id[]" value="<c:out value="${o.id}"/>">
	选项 <input name="name[]" value="<c:out value="${o.name}"/>"> 图片 <input name="image[]" value="<c:out value="${o.image}"/>">
	<select name="hide[]"><option value="0">显示</option><option value="1" ${o.hide == 1 ? 'selected' : ''}>隐藏</option></select>
	<c:if test="${not empty o.id}"><a href="survey_question!optionDelete.gen?id=<c:out value="${o.id}"/>">删除</a></c:if></li>
