<%@ page pageEncoding="UTF-8" %><%@ include file="head.jspf" %>
<title>个人资料</title>
<p>ID ${user.id}<br>用户名 ${user.username}<br>邮箱 ${user.email}<br>手机 ${user.mobile}<br>姓名 <c:out value="${admin.name}"/><br>角色 ${admin.roleId} 部门 ${admin.departmentId}</p>
<p><a href="i_user!password.gen">修改密码</a> <a href="i_user!list.gen">登录记录</a> <a href="i_note!list.gen">记事板</a> <a href="i_ums!list.gen">站内短信</a></p>
<p><a href="admin!list.gen">后台用户</a> <a href="admin_role!list.gen">后台角色</a> <a href="user!list.gen">用户</a> <a href="user_group!list.gen">用户组</a> <a href="user_token!list.gen">用户令牌</a>
<a href="department!list.gen">部门</a> <a href="area!input.gen">地区</a> <a href="dictionary!input.gen">数据字典</a>
<a href="guestbook!list.gen">留言</a> <a href="cron!list.gen">定时任务</a> <a href="cron_log!list.gen">任务日志</a> <a href="app!list.gen">应用</a> <a href="../login!logout.gen">退出</a></p>
<p><a href="../cms/admin/content!index.gen">内容管理</a> <a href="../cms/admin/node!list.gen">栏目管理</a> <a href="../cms/admin/sites!list.gen">站群</a> <a href="../cms/admin/model!list.gen">内容模型</a>
<a href="../cms/admin/commend!list.gen">推荐位</a> <a href="../cms/admin/adarea!list.gen">广告位</a> <a href="../cms/admin/filterword!list.gen">敏感词库</a> <a href="../cms/admin/keyword!list.gen">关键词链接</a>
<a href="../cms/admin/searchword!list.gen">搜索词</a> <a href="../cms/admin/source!list.gen">信息来源</a> <a href="../cms/admin/template!list.gen">模板文件</a> <a href="../cms/admin/html!indexdo.gen">首页静态化</a> <a href="../cms/admin/chart.gen">统计</a> <a href="../cms/index.gen">网站首页</a></p>
