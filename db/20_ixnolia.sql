-- ixnolia: tables of the framework entities (ixnolia.entity.*) and the rows a new install needs.
-- Table and column names follow fire's rule: prefix ixnolia_ + the camelCase name in snake_case.
-- Ids are VARCHAR, times BIGINT (epoch millis), flags and counters INT. Loading twice is harmless.

SET NAMES utf8mb4;

-- User
CREATE TABLE IF NOT EXISTS `ixnolia_user` (
  `id` varchar(64) NOT NULL,
  `username` varchar(255) DEFAULT NULL COMMENT '用户名',
  `password` varchar(255) DEFAULT NULL COMMENT '密码',
  `salt` varchar(64) DEFAULT NULL COMMENT '密码盐',
  `email` varchar(255) DEFAULT NULL COMMENT '邮箱',
  `email_verify` int(11) DEFAULT 0 COMMENT '邮箱是否验证',
  `mobile` varchar(255) DEFAULT NULL COMMENT '手机',
  `mobile_verify` int(11) DEFAULT 0 COMMENT '手机是否验证',
  `group_id` varchar(64) DEFAULT NULL COMMENT '用户组ID',
  `invite` varchar(64) DEFAULT NULL COMMENT '邀请人ID',
  `is_repeated` int(11) DEFAULT 0 COMMENT '是否允许重复登录',
  `is_lock` int(11) DEFAULT 0 COMMENT '是否锁定',
  `lock_time` bigint(20) DEFAULT NULL COMMENT '锁定时间',
  `lock_expiry` int(11) DEFAULT 0 COMMENT '锁定时长',
  `reg_ip` varchar(64) DEFAULT NULL COMMENT '注册IP',
  `reg_time` bigint(20) DEFAULT NULL COMMENT '注册时间',
  PRIMARY KEY (`id`),
  KEY `idx_username` (`username`),
  KEY `idx_email` (`email`),
  KEY `idx_mobile` (`mobile`),
  KEY `idx_group_id` (`group_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='用户';

-- UserDetail
CREATE TABLE IF NOT EXISTS `ixnolia_user_detail` (
  `id` varchar(64) NOT NULL,
  `nickname` varchar(255) DEFAULT NULL COMMENT '昵称',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='用户详细资料';

-- UserGroup
CREATE TABLE IF NOT EXISTS `ixnolia_user_group` (
  `id` varchar(64) NOT NULL,
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  `is_default` int(11) DEFAULT 0 COMMENT '是否默认',
  `is_system` int(11) DEFAULT 0 COMMENT '是否系统',
  `purview` text DEFAULT NULL COMMENT '权限',
  `remark` varchar(255) DEFAULT NULL COMMENT '备注',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='用户组';

-- UserToken
CREATE TABLE IF NOT EXISTS `ixnolia_user_token` (
  `id` varchar(64) NOT NULL,
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `token` varchar(255) DEFAULT NULL COMMENT '令牌',
  `token_time` bigint(20) DEFAULT NULL COMMENT '令牌时间',
  `token_expiry` int(11) DEFAULT NULL COMMENT '有效时长(分钟)',
  `count` int(11) DEFAULT 0 COMMENT '调用次数',
  `stat` int(11) DEFAULT 0 COMMENT '统计',
  `status` int(11) DEFAULT 0 COMMENT '状态',
  `purview` text DEFAULT NULL COMMENT '权限',
  `remark` varchar(255) DEFAULT NULL COMMENT '备注',
  `time` bigint(20) DEFAULT NULL COMMENT '添加时间',
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  PRIMARY KEY (`id`),
  KEY `idx_user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='用户令牌';

-- Admin
CREATE TABLE IF NOT EXISTS `ixnolia_admin` (
  `id` varchar(64) NOT NULL,
  `name` varchar(255) DEFAULT NULL COMMENT '姓名',
  `role_id` varchar(64) DEFAULT NULL COMMENT '角色ID',
  `department_id` varchar(64) DEFAULT NULL COMMENT '部门ID',
  `time` bigint(20) DEFAULT NULL COMMENT '添加时间',
  `remark` varchar(255) DEFAULT NULL COMMENT '备注',
  `is_disabled` int(11) DEFAULT 0 COMMENT '是否禁用',
  PRIMARY KEY (`id`),
  KEY `idx_role_id` (`role_id`),
  KEY `idx_department_id` (`department_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='后台用户';

-- AdminRole
CREATE TABLE IF NOT EXISTS `ixnolia_admin_role` (
  `id` varchar(64) NOT NULL,
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  `is_default` int(11) DEFAULT 0 COMMENT '是否默认',
  `is_system` int(11) DEFAULT 0 COMMENT '是否系统',
  `purview` text DEFAULT NULL COMMENT '权限',
  `remark` varchar(255) DEFAULT NULL COMMENT '备注',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='后台角色';

-- Department
CREATE TABLE IF NOT EXISTS `ixnolia_department` (
  `id` varchar(64) NOT NULL,
  `parent_id` varchar(64) DEFAULT NULL COMMENT '上级ID',
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `fullname` varchar(255) DEFAULT NULL COMMENT '全称',
  `corporation` varchar(255) DEFAULT NULL COMMENT '法人',
  `description` text DEFAULT NULL COMMENT '描述',
  `url` varchar(255) DEFAULT NULL COMMENT '网址',
  `tel` varchar(255) DEFAULT NULL COMMENT '电话',
  `fax` varchar(255) DEFAULT NULL COMMENT '传真',
  `email` varchar(255) DEFAULT NULL COMMENT '邮箱',
  `address` varchar(255) DEFAULT NULL COMMENT '地址',
  `path` varchar(1000) DEFAULT NULL COMMENT '路径',
  `childids` text DEFAULT NULL COMMENT '下级ID',
  `level` int(11) DEFAULT NULL COMMENT '层级',
  `is_parent` int(11) DEFAULT 0 COMMENT '是否有下级',
  `is_hide` int(11) DEFAULT 0 COMMENT '是否隐藏',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  PRIMARY KEY (`id`),
  KEY `idx_parent_id` (`parent_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='部门';

-- Area
CREATE TABLE IF NOT EXISTS `ixnolia_area` (
  `id` varchar(64) NOT NULL,
  `parent_id` varchar(64) DEFAULT NULL COMMENT '上级ID',
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `path` varchar(1000) DEFAULT NULL COMMENT '路径',
  `level` int(11) DEFAULT NULL COMMENT '层级',
  `is_parent` int(11) DEFAULT 0 COMMENT '是否有下级',
  `is_hide` int(11) DEFAULT 0 COMMENT '是否隐藏',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  `display` varchar(255) DEFAULT NULL COMMENT '显示名称',
  `zipcode` varchar(255) DEFAULT NULL COMMENT '邮编',
  `telcode` varchar(255) DEFAULT NULL COMMENT '区号',
  PRIMARY KEY (`id`),
  KEY `idx_parent_id` (`parent_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='地区';

-- Dictionary
CREATE TABLE IF NOT EXISTS `ixnolia_dictionary` (
  `id` varchar(64) NOT NULL,
  `parent_id` varchar(64) DEFAULT NULL COMMENT '上级ID',
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `value` varchar(255) DEFAULT NULL COMMENT '值',
  `remark` varchar(255) DEFAULT NULL COMMENT '备注',
  `path` varchar(1000) DEFAULT NULL COMMENT '路径',
  `level` int(11) DEFAULT NULL COMMENT '层级',
  `is_parent` int(11) DEFAULT 0 COMMENT '是否有下级',
  `is_hide` int(11) DEFAULT 0 COMMENT '是否隐藏',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  PRIMARY KEY (`id`),
  KEY `idx_parent_id` (`parent_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='数据字典';

-- Guestbook
CREATE TABLE IF NOT EXISTS `ixnolia_guestbook` (
  `id` varchar(64) NOT NULL,
  `department_id` varchar(64) DEFAULT NULL COMMENT '部门ID',
  `admin_id` varchar(64) DEFAULT NULL COMMENT '后台用户ID',
  `category` varchar(255) DEFAULT NULL COMMENT '分类',
  `subject` varchar(255) DEFAULT NULL COMMENT '主题',
  `content` text DEFAULT NULL COMMENT '内容',
  `name` varchar(255) DEFAULT NULL COMMENT '姓名',
  `email` varchar(255) DEFAULT NULL COMMENT '邮箱',
  `phone` varchar(255) DEFAULT NULL COMMENT '电话',
  `ip` varchar(64) DEFAULT NULL COMMENT 'IP',
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  `time` bigint(20) DEFAULT NULL COMMENT '留言时间',
  `is_public` int(11) DEFAULT 0 COMMENT '是否公开',
  `status` int(11) DEFAULT 0 COMMENT '状态',
  `reply` text DEFAULT NULL COMMENT '回复',
  `reply_user_id` varchar(64) DEFAULT NULL COMMENT '回复用户ID',
  `reply_time` bigint(20) DEFAULT NULL COMMENT '回复时间',
  PRIMARY KEY (`id`),
  KEY `idx_category` (`category`),
  KEY `idx_department_id` (`department_id`),
  KEY `idx_user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='留言';

-- Note
CREATE TABLE IF NOT EXISTS `ixnolia_note` (
  `id` varchar(64) NOT NULL,
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  `subject` varchar(255) DEFAULT NULL COMMENT '主题',
  `content` text DEFAULT NULL COMMENT '内容',
  `time` bigint(20) DEFAULT NULL COMMENT '时间',
  PRIMARY KEY (`id`),
  KEY `idx_user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='记事';

-- Ums
CREATE TABLE IF NOT EXISTS `ixnolia_ums` (
  `id` varchar(64) NOT NULL,
  `from_id` varchar(64) DEFAULT NULL COMMENT '发送人ID',
  `from_name` varchar(255) DEFAULT NULL COMMENT '发送人',
  `to_id` varchar(64) DEFAULT NULL COMMENT '接收人ID',
  `to_name` varchar(255) DEFAULT NULL COMMENT '接收人',
  `top_id` varchar(64) DEFAULT NULL COMMENT '会话ID',
  `subject` varchar(255) DEFAULT NULL COMMENT '主题',
  `content` text DEFAULT NULL COMMENT '内容',
  `url` varchar(255) DEFAULT NULL COMMENT '链接',
  `is_read` int(11) DEFAULT 0 COMMENT '是否已读',
  `is_delete` int(11) DEFAULT 0 COMMENT '删除标记',
  `time` bigint(20) DEFAULT NULL COMMENT '发送时间',
  `last_time` bigint(20) DEFAULT NULL COMMENT '最后回复时间',
  PRIMARY KEY (`id`),
  KEY `idx_from_id` (`from_id`),
  KEY `idx_to_id` (`to_id`),
  KEY `idx_top_id` (`top_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='站内短信';

-- LoginLog
CREATE TABLE IF NOT EXISTS `ixnolia_login_log` (
  `id` varchar(64) NOT NULL,
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  `ip` varchar(64) DEFAULT NULL COMMENT 'IP',
  `time` bigint(20) DEFAULT NULL COMMENT '登录时间',
  PRIMARY KEY (`id`),
  KEY `idx_user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='登录日志';

-- App
CREATE TABLE IF NOT EXISTS `ixnolia_app` (
  `id` varchar(64) NOT NULL,
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='应用';

-- Cron
CREATE TABLE IF NOT EXISTS `ixnolia_cron` (
  `id` varchar(64) NOT NULL,
  `app_id` varchar(64) DEFAULT NULL COMMENT '应用ID',
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `impl` varchar(255) DEFAULT NULL COMMENT '实现类',
  `mode` varchar(255) DEFAULT NULL COMMENT '模式',
  `group` varchar(255) DEFAULT NULL COMMENT '分组',
  `expression` varchar(255) DEFAULT NULL COMMENT '表达式',
  `time` bigint(20) DEFAULT NULL COMMENT '执行时间',
  `interval` int(11) DEFAULT NULL COMMENT '间隔(分钟)',
  `count` int(11) DEFAULT NULL COMMENT '执行次数',
  `stat` int(11) DEFAULT 0 COMMENT '已执行次数',
  `day` varchar(255) DEFAULT NULL COMMENT '日',
  `weekday` varchar(255) DEFAULT NULL COMMENT '星期',
  `hour` varchar(255) DEFAULT NULL COMMENT '时',
  `minute` varchar(255) DEFAULT NULL COMMENT '分',
  `start_time` bigint(20) DEFAULT NULL COMMENT '开始时间',
  `end_time` bigint(20) DEFAULT NULL COMMENT '结束时间',
  `last_run` bigint(20) DEFAULT NULL COMMENT '上次执行',
  `next_run` bigint(20) DEFAULT NULL COMMENT '下次执行',
  `status` int(11) DEFAULT 0 COMMENT '状态',
  `scanned` int(11) DEFAULT 0 COMMENT '是否已调度',
  `param` text DEFAULT NULL COMMENT '参数(JSON)',
  PRIMARY KEY (`id`),
  KEY `idx_status` (`status`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='定时任务';

-- CronLog
CREATE TABLE IF NOT EXISTS `ixnolia_cron_log` (
  `id` varchar(64) NOT NULL,
  `cron_id` varchar(64) DEFAULT NULL COMMENT '任务ID',
  `cron_name` varchar(255) DEFAULT NULL COMMENT '任务名称',
  `cron_impl` varchar(255) DEFAULT NULL COMMENT '任务实现',
  `status` int(11) DEFAULT 0 COMMENT '状态',
  `start_time` bigint(20) DEFAULT NULL COMMENT '开始时间',
  `end_time` bigint(20) DEFAULT NULL COMMENT '结束时间',
  `info` text DEFAULT NULL COMMENT '信息',
  PRIMARY KEY (`id`),
  KEY `idx_cron_id` (`cron_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='任务日志';

-- Id
CREATE TABLE IF NOT EXISTS `ixnolia_id` (
  `id` varchar(64) NOT NULL,
  `value` bigint(20) NOT NULL DEFAULT 0 COMMENT '当前值',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='主键序列';

-- Seed rows. The platform administrator is user/admin '1' (Admin.PLAT_MANAGER_ID) with role '1'
-- (Admin.PLAT_ADMINROLE_ID), in user group '1' (the admin group) and department '1'.
-- Account admin, password admin123, stored as md5(md5(password) + salt), the rule of
-- UserServiceImpl.getPassword.
INSERT IGNORE INTO `ixnolia_user` (`id`, `username`, `password`, `salt`, `email`, `email_verify`, `mobile`, `mobile_verify`, `group_id`, `invite`, `is_repeated`, `is_lock`, `lock_time`, `lock_expiry`, `reg_ip`, `reg_time`)
VALUES ('1', 'admin', 'c0abbf1bec2846d9fb0c2fe274379bfd', '5f3a9c1e', 'admin@example.com', 1, NULL, 0, '1', NULL, 0, 0, NULL, 0, '127.0.0.1', 1577836800000);

INSERT IGNORE INTO `ixnolia_user_detail` (`id`, `nickname`) VALUES ('1', '平台管理员');

INSERT IGNORE INTO `ixnolia_admin` (`id`, `name`, `role_id`, `department_id`, `time`, `remark`, `is_disabled`)
VALUES ('1', '平台管理员', '1', '1', 1577836800000, NULL, 0);

-- The platform role holds every purview of PurviewServiceImpl's admin tree. It is not the default
-- role, which admins created without a role would get.
INSERT IGNORE INTO `ixnolia_admin_role` (`id`, `name`, `sort`, `is_default`, `is_system`, `purview`, `remark`)
VALUES ('1', '平台管理员', 0, 0, 1, 'ixnolia.action.admin.AdminAction,ixnolia.action.admin.AdminRoleAction,ixnolia.action.admin.UserAction,ixnolia.action.admin.UserGroupAction,ixnolia.action.admin.UserTokenAction,ixnolia.action.admin.DepartmentAction,ixnolia.action.admin.DepaAction,ixnolia.action.admin.AreaAction,ixnolia.action.admin.DictionaryAction,ixnolia.action.admin.DictAction,ixnolia.action.admin.GuestbookAction,ixnolia.action.admin.CronAction,ixnolia.action.admin.CronLogAction,ixnolia.action.admin.AppAction,cms.action.admin.ChartAction,cms.action.admin.SitesAction,cms.action.admin.NodeAction,cms.action.admin.ModelAction,cms.action.admin.ContentAction,cms.action.admin.CommendAction,cms.action.admin.AdareaAction,cms.action.admin.AdAction,cms.action.admin.FilterwordAction,cms.action.admin.KeywordAction,cms.action.admin.SearchwordAction,cms.action.admin.SourceAction,cms.action.admin.TemplateAction,cms.action.admin.HtmlAction,cms.action.admin.model.ArticleAction,cms.action.admin.model.SurveyAction,cms.action.admin.model.SurveyQuestionAction,cms.action.admin.model.SurveyPaperAction,ixnolia.action.admin.IUserAction,ixnolia.action.admin.IUmsAction,ixnolia.action.admin.INoteAction,ixnolia.action.UploadAction', NULL);

INSERT IGNORE INTO `ixnolia_user_group` (`id`, `name`, `sort`, `is_default`, `is_system`, `purview`, `remark`)
VALUES ('1', '管理员', 0, 0, 1, 'ixnolia.action.admin.IUserAction,ixnolia.action.admin.IUmsAction,ixnolia.action.admin.INoteAction,ixnolia.action.UploadAction', NULL);

-- The root department, so the dashboard (ChartAction) finds the administrator's department.
INSERT IGNORE INTO `ixnolia_department` (`id`, `parent_id`, `name`, `fullname`, `path`, `childids`, `level`, `is_parent`, `is_hide`, `sort`)
VALUES ('1', '0', '总部', '总部', '1', NULL, 1, 0, 0, 0);

-- Dictionary roots the code looks up by id: '1' guestbook categories, '4' search-word genres.
INSERT IGNORE INTO `ixnolia_dictionary` (`id`, `parent_id`, `name`, `value`, `remark`, `path`, `level`, `is_parent`, `is_hide`, `sort`)
VALUES ('1', '0', '留言分类', NULL, NULL, '1', 1, 0, 0, 0),
	('4', '0', '搜索词分类', NULL, NULL, '4', 1, 0, 0, 0);

-- Key counters (FireAccess.getId keeps them under the table name), so generated ids start above
-- the seeded ones.
INSERT IGNORE INTO `ixnolia_id` (`id`, `value`)
VALUES ('ixnolia_user', 1), ('ixnolia_admin_role', 1), ('ixnolia_user_group', 1), ('ixnolia_department', 1), ('ixnolia_dictionary', 4);
