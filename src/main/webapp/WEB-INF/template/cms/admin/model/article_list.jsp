<%@ include file="/WEB-INF/template/cms/admin/content_list.jsp" %>
