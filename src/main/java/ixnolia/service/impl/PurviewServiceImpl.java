package ixnolia.service.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixnolia.service.PurviewService;

/**
 * The purview tree is fixed here: one group per part of the admin, one leaf per action class.
 */
public class PurviewServiceImpl implements PurviewService {
	
	@Override
	public List<Map<String, Object>> getRootList(String type) {
		List<Map<String, Object>> roots = new ArrayList<Map<String, Object>>();
		if ("admin".equalsIgnoreCase(type)) {
			roots.add(node("system", "系统管理", "ixnolia.action.admin.",
				"AdminAction", "后台用户", "AdminRoleAction", "后台角色", "UserAction", "用户",
				"UserGroupAction", "用户组", "UserTokenAction", "用户令牌", "DepartmentAction", "部门",
				"DepaAction", "下级部门", "AreaAction", "地区", "DictionaryAction", "数据字典",
				"DictAction", "字典项", "GuestbookAction", "留言", "CronAction", "定时任务",
				"CronLogAction", "任务日志", "AppAction", "应用"));
			roots.add(node("cms", "内容管理", "cms.action.admin.",
				"ChartAction", "统计", "SitesAction", "网站分组", "NodeAction", "栏目",
				"ModelAction", "模型", "ContentAction", "内容", "CommendAction", "推荐位",
				"AdareaAction", "广告位", "AdAction", "广告", "FilterwordAction", "敏感词",
				"KeywordAction", "关键词", "SearchwordAction", "搜索词", "SourceAction", "来源",
				"TemplateAction", "模板", "HtmlAction", "静态化"));
			roots.add(node("model", "模型内容", "cms.action.admin.model.",
				"ArticleAction", "文章", "SurveyAction", "调查", "SurveyQuestionAction", "调查问题",
				"SurveyPaperAction", "调查答卷"));
			roots.add(personal());
		} else if ("user".equalsIgnoreCase(type)) {
			roots.add(personal());
		}
		return roots;
	}
	
	/**
	 * 个人中心: what every account uses for itself.
	 */
	private Map<String, Object> personal() {
		Map<String, Object> root = node("personal", "个人中心", "ixnolia.action.admin.",
			"IUserAction", "个人资料", "IUmsAction", "站内短信", "INoteAction", "记事板");
		// UploadAction lives in the root space, not in the admin one.
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> children = (List<Map<String, Object>>) root.get("children");
		children.add(leaf("ixnolia.action.UploadAction", "上传"));
		return root;
	}
	
	/**
	 * A group with one leaf per (class, name) pair; the leaf id is the package plus the class.
	 */
	private Map<String, Object> node(String id, String name, String pack, String... pairs) {
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			children.add(leaf(pack + pairs[i], pairs[i + 1]));
		}
		Map<String, Object> root = leaf(id, name);
		root.put("children", children);
		return root;
	}
	
	private Map<String, Object> leaf(String id, String name) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", id);
		map.put("name", name);
		return map;
	}

}
