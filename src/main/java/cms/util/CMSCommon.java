package cms.util;

import cms.entity.Content;
import cms.entity.Node;
import cms.service.NodeService;

import fire.FireImpl;

import grapes.Files;
import grapes.Grapes;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.ActionContext;
import ixnolia.config.bean.Psn;
import ixnolia.util.Common;

/**
 * CMS公共方法: 模板、静态化地址规则与统计日期
 * 
 */
public class CMSCommon {
	
	public static final String TEMPLATE_PREFIX = "cms/default"; // 前台模板目录(相对结果模板目录)
	public static final String INDEX_TEMPLATE = "index.jsp"; // 首页模板
	
	/**
	 * 前台模板目录
	 * <p>
	 * E.g. "cms/default/" with isEnd.
	 */
	public static String getTemplatePrefix(boolean isEnd) {
		return isEnd ? TEMPLATE_PREFIX + "/" : TEMPLATE_PREFIX;
	}
	
	/**
	 * 首页模板
	 * <p>
	 * By name within the template folder (BaseView.setTemplate adds the folder).
	 */
	public static String getIndexTemplate() {
		return getIndexTemplate(false);
	}
	
	/**
	 * 首页模板
	 * <p>
	 * With isPrefix the name is relative to the result folder ("cms/default/index.jsp").
	 */
	public static String getIndexTemplate(boolean isPrefix) {
		return isPrefix ? getTemplatePrefix(true) + INDEX_TEMPLATE : INDEX_TEMPLATE;
	}
	
	/**
	 * 栏目的地址规则变量
	 * <p>
	 * The variables are id, nodeId, alias and view (the dynamic address).
	 */
	public static <T> Map<String, T> ruleRegister(Node node) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (node != null) {
			map.put("id", node.getId());
			map.put("nodeId", node.getId());
			map.put("alias", node.getAlias());
			map.put("view", node.getView());
		}
		return cast(map);
	}
	
	/**
	 * 内容的地址规则变量
	 * <p>
	 * The variables are id (the content's), contentId, nodeId, alias, modelId, view and dateline
	 * (publish time, else time, as a Long, for the date keys such as ${yyyy}).
	 */
	public static <T> Map<String, T> ruleRegister(Node node, Content content) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (node != null) {
			map.put("nodeId", node.getId());
			map.put("alias", node.getAlias());
		}
		if (content != null) {
			map.put("id", content.getId());
			map.put("contentId", content.getId());
			map.put("modelId", content.getModelId());
			map.put("view", content.getView());
			Long dateline = content.getPublishTime() != null ? content.getPublishTime() : content.getTime();
			if (dateline != null) {
				map.put("dateline", dateline);
			}
		}
		return cast(map);
	}
	
	/**
	 * 静态文件地址
	 * <p>
	 * The publish point's URL (or the publish URL) plus the rule with ${key} replaced.
	 */
	public static String getFormatUrl(String psn, String rule, Map<String, ?> data) {
		return getFormatUrl(psn, rule, data, null);
	}
	
	/**
	 * As above; the parents (root first) also give ${path}, their aliases joined by "/". Without a
	 * rule there is no static address and the view from data is returned.
	 */
	public static String getFormatUrl(String psn, String rule, Map<String, ?> data, List<Node> parents) {
		if (Grapes.isEmpty(rule)) {
			return (data == null || data.get("view") == null) ? null : String.valueOf(data.get("view"));
		}
		Psn p = Grapes.isEmpty(psn) ? null : Common.getIdPsn(psn);
		String url = (p != null && Grapes.isNotEmpty(p.getUrl())) ? p.getUrl() : ActionContext.getContext().getPublishUrl();
		return Grapes.addEnd(url, "/") + Grapes.removeStart(format(rule, data, parents), "/");
	}
	
	/**
	 * 静态文件路径
	 * <p>
	 * The publish point's path (or the publish path) plus the rule with ${key} replaced.
	 */
	public static String getFormatPath(String psn, String rule, Map<String, ?> data) {
		return getFormatPath(psn, rule, data, null);
	}
	
	/**
	 * As above, with ${path} from the parents; null without a rule.
	 */
	public static String getFormatPath(String psn, String rule, Map<String, ?> data, List<Node> parents) {
		if (Grapes.isEmpty(rule)) {
			return null;
		}
		Psn p = Grapes.isEmpty(psn) ? null : Common.getIdPsn(psn);
		String path = (p != null && Grapes.isNotEmpty(p.getPath())) ? p.getPath() : ActionContext.getContext().getPublishPath();
		return Common.formatPath(path + "/" + format(rule, data, parents));
	}
	
	/**
	 * 内容静态文件路径
	 * <p>
	 * From its node's show rule; null when the content, its node or the rule is missing.
	 */
	public static String getContentPath(Content content) {
		if (content == null || Grapes.isEmpty(content.getNodeId())) {
			return null;
		}
		NodeService nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");
		Node node = nodeService.get(content.getNodeId());
		if (node == null || Grapes.isEmpty(node.getUrlRuleShow())) {
			return null;
		}
		Map<String, Object> data = ruleRegister(node, content);
		return getFormatPath(node.getPsn(), node.getUrlRuleShow(), data, nodeService.getParentList(node));
	}
	
	/**
	 * 删除静态文件
	 * <p>
	 * An empty path does nothing.
	 */
	public static void deletes(String path) {
		if (Grapes.isNotEmpty(path)) {
			Files.delete(path);
		}
	}
	
	/**
	 * 当前年份, 如"2024"
	 */
	public static String getYear() {
		return String.valueOf(LocalDate.now().getYear());
	}
	
	/**
	 * 本月最后一天, "yyyy-MM-dd".
	 */
	public static String getMonthLastDay() {
		return LocalDate.now().with(TemporalAdjusters.lastDayOfMonth()).toString();
	}
	
	/**
	 * 指定年月的首末日期
	 * <p>
	 * Returns {"yyyy-MM-01", "yyyy-MM-<last>"}; a year that is not a number means this year.
	 */
	public static String[] getMonthStartEnd(String year, int month) {
		LocalDate start = LocalDate.of(Grapes.isInteger(year, LocalDate.now().getYear()), month, 1);
		return new String[] { start.toString(), start.with(TemporalAdjusters.lastDayOfMonth()).toString() };
	}
	
	/**
	 * 昨天 {开始日期, 结束日期}, 两者为同一天
	 */
	public static String[] getYesterday() {
		String day = LocalDate.now().minusDays(1).toString();
		return new String[] { day, day };
	}
	
	/**
	 * 上周 {周一, 周日}
	 */
	public static String[] getLastWeek() {
		LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1);
		return new String[] { monday.toString(), monday.plusDays(6).toString() };
	}
	
	/**
	 * 本月 {第一天, 最后一天}
	 */
	public static String[] getNowMonth() {
		LocalDate now = LocalDate.now();
		return new String[] { now.withDayOfMonth(1).toString(), now.with(TemporalAdjusters.lastDayOfMonth()).toString() };
	}
	
	/**
	 * The rule with ${key} replaced from data (plus ${path} from the parents) by Common.formatUrl.
	 */
	private static String format(String rule, Map<String, ?> data, List<Node> parents) {
		Map<String, Object> vars = new HashMap<String, Object>();
		if (data != null) {
			vars.putAll(data);
		}
		if (Grapes.isNotEmpty(parents) && !vars.containsKey("path")) {
			List<String> aliases = new ArrayList<String>();
			for (Node parent : parents) {
				aliases.add(Grapes.isEmpty(parent.getAlias()) ? parent.getId() : parent.getAlias());
			}
			vars.put("path", String.join("/", aliases));
		}
		return Common.formatUrl(rule, vars);
	}
	
	/**
	 * The rule variables are read as Strings or Objects by the callers; the values are Strings
	 * except dateline.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Map<String, T> cast(Map<String, Object> map) {
		return (Map<String, T>) (Map<String, ?>) map;
	}
	
}
