-- cms: tables of the CMS entities (cms.entity.*) and the rows a new install needs.
-- Table and column names follow fire's rule: prefix ixnolia_ + the camelCase name in snake_case.
-- Ids are VARCHAR, times BIGINT (epoch millis), flags and counters INT. Loading twice is harmless.
-- ContentLog and CommendData are in 10_fire.sql; the guestbook table (ixnolia.entity.Guestbook) is in 20_ixnolia.sql.

SET NAMES utf8mb4;

-- Content; status: 0 removed, 1 draft, 2 rejected, 3 review, 4 unpublished, 6 published
CREATE TABLE IF NOT EXISTS `ixnolia_content` (
  `id` varchar(64) NOT NULL,
  `node_id` varchar(64) DEFAULT NULL COMMENT '栏目ID',
  `model_id` varchar(64) DEFAULT NULL COMMENT '模型ID',
  `reference` varchar(64) DEFAULT NULL COMMENT '引用内容ID',
  `area_id` varchar(64) DEFAULT NULL COMMENT '地区ID',
  `department_id` varchar(64) DEFAULT NULL COMMENT '部门ID',
  `title` varchar(255) DEFAULT NULL COMMENT '标题',
  `color` varchar(32) DEFAULT NULL COMMENT '标题颜色',
  `thumb` varchar(255) DEFAULT NULL COMMENT '缩略图',
  `link` varchar(255) DEFAULT NULL COMMENT '来源链接',
  `url` varchar(255) DEFAULT NULL COMMENT '跳转链接',
  `template` varchar(255) DEFAULT NULL COMMENT '模板',
  `tags` varchar(255) DEFAULT NULL COMMENT '标签',
  `source` varchar(255) DEFAULT NULL COMMENT '来源',
  `editor` varchar(64) DEFAULT NULL COMMENT '编辑',
  `description` text DEFAULT NULL COMMENT '摘要',
  `var` text DEFAULT NULL COMMENT '扩展字段(JSON)',
  `status` int(11) DEFAULT 1 COMMENT '状态',
  `is_lock` int(11) DEFAULT 0 COMMENT '是否锁定',
  `is_html` int(11) DEFAULT 0 COMMENT '是否静态化',
  `is_comment` int(11) DEFAULT 0 COMMENT '是否允许评论',
  `is_contribute` int(11) DEFAULT 0 COMMENT '是否投稿',
  `is_more` int(11) DEFAULT 0 COMMENT '是否有更多内容',
  `is_note` int(11) DEFAULT 0 COMMENT '是否有批注',
  `commend` int(11) DEFAULT 0 COMMENT '推荐数',
  `related` int(11) DEFAULT 0 COMMENT '相关数',
  `pv` int(11) DEFAULT 0 COMMENT '浏览数',
  `agree` int(11) DEFAULT 0 COMMENT '支持数',
  `disagree` int(11) DEFAULT 0 COMMENT '反对数',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  `workflow_step` int(11) DEFAULT NULL COMMENT '工作流步骤',
  `workflow_role_id` varchar(64) DEFAULT NULL COMMENT '工作流角色ID',
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  `time` bigint(20) DEFAULT NULL COMMENT '创建时间',
  `modify_time` bigint(20) DEFAULT NULL COMMENT '修改时间',
  `publish_time` bigint(20) DEFAULT NULL COMMENT '发布时间',
  `unpublish_time` bigint(20) DEFAULT NULL COMMENT '取消发布时间',
  PRIMARY KEY (`id`),
  KEY `idx_node_id` (`node_id`),
  KEY `idx_status_publish_time` (`status`, `publish_time`),
  KEY `idx_department_id` (`department_id`),
  KEY `idx_reference` (`reference`),
  KEY `idx_user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='内容';

-- Comment; status: 0 pending, 1 published
CREATE TABLE IF NOT EXISTS `ixnolia_comment` (
  `id` varchar(64) NOT NULL,
  `department_id` varchar(64) DEFAULT NULL COMMENT '部门ID',
  `content_id` varchar(64) DEFAULT NULL COMMENT '内容ID',
  `quote` text DEFAULT NULL COMMENT '引用',
  `content` text DEFAULT NULL COMMENT '内容',
  `agree` int(11) DEFAULT 0 COMMENT '支持数',
  `disagree` int(11) DEFAULT 0 COMMENT '反对数',
  `status` int(11) DEFAULT 0 COMMENT '状态',
  `ip` varchar(64) DEFAULT NULL COMMENT 'IP',
  `region` varchar(255) DEFAULT NULL COMMENT '地区',
  `time` bigint(20) DEFAULT NULL COMMENT '评论时间',
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  `username` varchar(255) DEFAULT NULL COMMENT '用户名',
  `anonymous` int(11) DEFAULT 0 COMMENT '是否匿名',
  PRIMARY KEY (`id`),
  KEY `idx_content_id_status` (`content_id`, `status`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='评论';

-- Node; parent_id '0' for the roots, path "1,3," (root first, itself last), childids all descendants
CREATE TABLE IF NOT EXISTS `ixnolia_node` (
  `id` varchar(64) NOT NULL,
  `parent_id` varchar(64) DEFAULT '0' COMMENT '父栏目ID',
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `alias` varchar(255) DEFAULT NULL COMMENT '别名',
  `thumb` varchar(255) DEFAULT NULL COMMENT '缩略图',
  `url` varchar(255) DEFAULT NULL COMMENT '跳转链接',
  `tags` varchar(255) DEFAULT NULL COMMENT '标签',
  `description` text DEFAULT NULL COMMENT '描述',
  `template` varchar(255) DEFAULT NULL COMMENT '模板',
  `url_rule` varchar(255) DEFAULT NULL COMMENT '栏目链接规则',
  `url_rule_show` varchar(255) DEFAULT NULL COMMENT '内容链接规则',
  `model` text DEFAULT NULL COMMENT '模型模板(JSON)',
  `psn` varchar(64) DEFAULT NULL COMMENT '发布点ID',
  `path` varchar(1000) DEFAULT NULL COMMENT '路径',
  `childids` text DEFAULT NULL COMMENT '子栏目IDS',
  `level` int(11) DEFAULT 1 COMMENT '层级',
  `is_parent` int(11) DEFAULT 0 COMMENT '是否有子栏目',
  `is_hide` int(11) DEFAULT 0 COMMENT '是否隐藏',
  `is_contribute` int(11) DEFAULT 0 COMMENT '是否允许投稿',
  `pv` int(11) DEFAULT 0 COMMENT '浏览数',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  PRIMARY KEY (`id`),
  KEY `idx_parent_id` (`parent_id`),
  KEY `idx_alias` (`alias`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='栏目';

-- NodeAllow; id = the admin's id; show_data 1 department, 2 self
CREATE TABLE IF NOT EXISTS `ixnolia_node_allow` (
  `id` varchar(64) NOT NULL,
  `node_ids` text DEFAULT NULL COMMENT '授权栏目IDS',
  `show_data` int(11) DEFAULT 0 COMMENT '数据范围',
  `show_review` int(11) DEFAULT 0 COMMENT '是否可审核',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='栏目授权';

-- Model; id is a code such as article
CREATE TABLE IF NOT EXISTS `ixnolia_model` (
  `id` varchar(64) NOT NULL,
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `description` text DEFAULT NULL COMMENT '描述',
  `template` varchar(255) DEFAULT NULL COMMENT '模板',
  `is_template` int(11) DEFAULT 0 COMMENT '是否使用模板',
  `is_system` int(11) DEFAULT 0 COMMENT '是否系统模型',
  `is_disabled` int(11) DEFAULT 0 COMMENT '是否禁用',
  `release` bigint(20) DEFAULT 0 COMMENT '版本',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  `time` bigint(20) DEFAULT NULL COMMENT '创建时间',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='模型';

-- Commend
CREATE TABLE IF NOT EXISTS `ixnolia_commend` (
  `id` varchar(64) NOT NULL,
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `description` text DEFAULT NULL COMMENT '描述',
  `template` varchar(255) DEFAULT NULL COMMENT '模板',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='推荐位';

-- Related; related_content_id is the owner, content_id the linked content
CREATE TABLE IF NOT EXISTS `ixnolia_related` (
  `id` varchar(64) NOT NULL,
  `related_content_id` varchar(64) DEFAULT NULL COMMENT '所属内容ID',
  `content_id` varchar(64) DEFAULT NULL COMMENT '相关内容ID',
  `title` varchar(255) DEFAULT NULL COMMENT '标题',
  `thumb` varchar(255) DEFAULT NULL COMMENT '缩略图',
  `url` varchar(255) DEFAULT NULL COMMENT '跳转链接',
  `time` bigint(20) DEFAULT NULL COMMENT '时间',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  PRIMARY KEY (`id`),
  KEY `idx_related_content_id` (`related_content_id`, `content_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='相关信息';

-- Filterword
CREATE TABLE IF NOT EXISTS `ixnolia_filterword` (
  `id` varchar(64) NOT NULL,
  `pattern` varchar(255) DEFAULT NULL COMMENT '匹配规则',
  `replacement` varchar(255) DEFAULT NULL COMMENT '替换内容',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  `time` bigint(20) DEFAULT NULL COMMENT '创建时间',
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='过滤词';

-- Keyword
CREATE TABLE IF NOT EXISTS `ixnolia_keyword` (
  `id` varchar(64) NOT NULL,
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `url` varchar(255) DEFAULT NULL COMMENT '链接',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  `time` bigint(20) DEFAULT NULL COMMENT '创建时间',
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='关键词';

-- Searchword
CREATE TABLE IF NOT EXISTS `ixnolia_searchword` (
  `id` varchar(64) NOT NULL,
  `genre` varchar(64) DEFAULT NULL COMMENT '分类',
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `content` text DEFAULT NULL COMMENT '内容',
  `pv` int(11) DEFAULT 0 COMMENT '搜索次数',
  `status` int(11) DEFAULT 1 COMMENT '状态',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  `time` bigint(20) DEFAULT NULL COMMENT '创建时间',
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  PRIMARY KEY (`id`),
  KEY `idx_name` (`name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='搜索词';

-- Source
CREATE TABLE IF NOT EXISTS `ixnolia_source` (
  `id` varchar(64) NOT NULL,
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `logo` varchar(255) DEFAULT NULL COMMENT '标志',
  `url` varchar(255) DEFAULT NULL COMMENT '链接',
  `count` int(11) DEFAULT 0 COMMENT '引用次数',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  PRIMARY KEY (`id`),
  KEY `idx_name` (`name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='来源';

-- Tag
CREATE TABLE IF NOT EXISTS `ixnolia_tag` (
  `id` varchar(64) NOT NULL,
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `count` int(11) DEFAULT 0 COMMENT '引用次数',
  `time` bigint(20) DEFAULT NULL COMMENT '创建时间',
  PRIMARY KEY (`id`),
  KEY `idx_name` (`name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='标签';

-- ContentTag
CREATE TABLE IF NOT EXISTS `ixnolia_content_tag` (
  `id` varchar(64) NOT NULL,
  `content_id` varchar(64) DEFAULT NULL COMMENT '内容ID',
  `tag_id` varchar(64) DEFAULT NULL COMMENT '标签ID',
  PRIMARY KEY (`id`),
  KEY `idx_content_id` (`content_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='内容标签';

-- Ad; status 0 is shown
CREATE TABLE IF NOT EXISTS `ixnolia_ad` (
  `id` varchar(64) NOT NULL,
  `adarea_id` varchar(64) DEFAULT NULL COMMENT '广告位ID',
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `genre` varchar(32) DEFAULT NULL COMMENT '类型',
  `file` varchar(255) DEFAULT NULL COMMENT '文件',
  `code` text DEFAULT NULL COMMENT '代码',
  `url` varchar(255) DEFAULT NULL COMMENT '链接',
  `status` int(11) DEFAULT 0 COMMENT '状态',
  `start_time` bigint(20) DEFAULT NULL COMMENT '开始时间',
  `end_time` bigint(20) DEFAULT NULL COMMENT '结束时间',
  `pv` int(11) DEFAULT 0 COMMENT '展示数',
  `clicks` int(11) DEFAULT 0 COMMENT '点击数',
  PRIMARY KEY (`id`),
  KEY `idx_adarea_id` (`adarea_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='广告';

-- Adarea
CREATE TABLE IF NOT EXISTS `ixnolia_adarea` (
  `id` varchar(64) NOT NULL,
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `description` text DEFAULT NULL COMMENT '描述',
  `width` int(11) DEFAULT 0 COMMENT '宽度',
  `height` int(11) DEFAULT 0 COMMENT '高度',
  `template` varchar(255) DEFAULT NULL COMMENT '模板',
  `status` int(11) DEFAULT 0 COMMENT '状态',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='广告位';

-- Article; id = the content id
CREATE TABLE IF NOT EXISTS `ixnolia_article` (
  `id` varchar(64) NOT NULL,
  `subtitle` varchar(255) DEFAULT NULL COMMENT '副标题',
  `author` varchar(255) DEFAULT NULL COMMENT '作者',
  `content` longtext DEFAULT NULL COMMENT '内容',
  `page_title` text DEFAULT NULL COMMENT '分页标题',
  `words_count` int(11) DEFAULT 0 COMMENT '字数',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='图文';

-- Survey; id = the content id
CREATE TABLE IF NOT EXISTS `ixnolia_survey` (
  `id` varchar(64) NOT NULL,
  `content` longtext DEFAULT NULL COMMENT '内容',
  `start_date` bigint(20) DEFAULT NULL COMMENT '开始时间',
  `end_date` bigint(20) DEFAULT NULL COMMENT '结束时间',
  `max_count` int(11) DEFAULT 0 COMMENT '最多答卷数',
  `interval` int(11) DEFAULT 0 COMMENT '答题间隔',
  `is_show` int(11) DEFAULT 0 COMMENT '是否公开结果',
  `count` int(11) DEFAULT 0 COMMENT '答卷数',
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='调查';

-- SurveyQuestion; genre radio, checkbox, text or textarea
CREATE TABLE IF NOT EXISTS `ixnolia_survey_question` (
  `id` varchar(64) NOT NULL,
  `survey_id` varchar(64) DEFAULT NULL COMMENT '调查ID',
  `title` varchar(255) DEFAULT NULL COMMENT '标题',
  `image` varchar(255) DEFAULT NULL COMMENT '图片',
  `genre` varchar(32) DEFAULT NULL COMMENT '题型',
  `hide` int(11) DEFAULT 0 COMMENT '是否隐藏',
  `min` int(11) DEFAULT 0 COMMENT '最少选择数',
  `other` varchar(255) DEFAULT NULL COMMENT '其他项',
  `sort` int(11) DEFAULT 0 COMMENT '排序',
  `time` bigint(20) DEFAULT NULL COMMENT '创建时间',
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  PRIMARY KEY (`id`),
  KEY `idx_survey_id` (`survey_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='调查问题';

-- SurveyOption
CREATE TABLE IF NOT EXISTS `ixnolia_survey_option` (
  `id` varchar(64) NOT NULL,
  `survey_id` varchar(64) DEFAULT NULL COMMENT '调查ID',
  `question_id` varchar(64) DEFAULT NULL COMMENT '问题ID',
  `name` varchar(255) DEFAULT NULL COMMENT '名称',
  `image` varchar(255) DEFAULT NULL COMMENT '图片',
  `hide` int(11) DEFAULT 0 COMMENT '是否隐藏',
  `total` int(11) DEFAULT 0 COMMENT '投票数',
  `time` bigint(20) DEFAULT NULL COMMENT '创建时间',
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  PRIMARY KEY (`id`),
  KEY `idx_question_id` (`question_id`),
  KEY `idx_survey_id` (`survey_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='调查选项';

-- SurveyPaper
CREATE TABLE IF NOT EXISTS `ixnolia_survey_paper` (
  `id` varchar(64) NOT NULL,
  `survey_id` varchar(64) DEFAULT NULL COMMENT '调查ID',
  `user_id` varchar(64) DEFAULT NULL COMMENT '用户ID',
  `username` varchar(255) DEFAULT NULL COMMENT '用户名',
  `ip` varchar(64) DEFAULT NULL COMMENT 'IP',
  `time` bigint(20) DEFAULT NULL COMMENT '答卷时间',
  PRIMARY KEY (`id`),
  KEY `idx_survey_id` (`survey_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='调查答卷';

-- SurveyAnswer; is_other 1 marks an other text
CREATE TABLE IF NOT EXISTS `ixnolia_survey_answer` (
  `id` varchar(64) NOT NULL,
  `paper_id` varchar(64) DEFAULT NULL COMMENT '答卷ID',
  `survey_id` varchar(64) DEFAULT NULL COMMENT '调查ID',
  `question_id` varchar(64) DEFAULT NULL COMMENT '问题ID',
  `is_other` int(11) DEFAULT 0 COMMENT '是否其他项',
  `content` text DEFAULT NULL COMMENT '内容',
  `time` bigint(20) DEFAULT NULL COMMENT '答题时间',
  PRIMARY KEY (`id`),
  KEY `idx_question_id` (`question_id`),
  KEY `idx_paper_id` (`paper_id`),
  KEY `idx_survey_id` (`survey_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_general_ci COMMENT='调查答案';

-- The content models of cms.action.admin.model.ArticleAction and SurveyAction. System models
-- cannot be deleted; template is the show template of the model's contents, a name within the
-- CMS template folder (CMSCommon.TEMPLATE_PREFIX, cms/default/).
INSERT IGNORE INTO `ixnolia_model` (`id`, `name`, `description`, `template`, `is_template`, `is_system`, `is_disabled`, `release`, `sort`, `time`)
VALUES ('article', '图文', '图文信息', 'article/show.jsp', 1, 1, 0, 0, 1, 1577836800000),
	('survey', '调查', '问卷调查', 'survey/show.jsp', 1, 1, 0, 0, 2, 1577836800000);
