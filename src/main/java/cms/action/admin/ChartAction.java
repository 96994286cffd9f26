/*
 * Builds the data for the CMS admin dashboard and two ranking pages, handing every result to the
 * view through request attributes. execute reads a year, takes the logged-in admin's department
 * and runs four loaders in turn: publish and guestbook counts, monthly series, latest review or
 * publish entries, and top departments per period. rank and ranker build SQL that counts content
 * in status 3 or 6 within a date range, grouped by department or by admin user. Sort order from
 * the request only reaches that SQL after parseOrder has checked it against a fixed column list.
 */
package cms.action.admin;

import cms.entity.Content;
import cms.entity.NodeAllow;
import cms.service.ContentService;
import cms.service.GuestbookService;
import cms.service.NodeAllowService;
import cms.util.CMSCommon;

import fire.FireAccess;
import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.ActionContext;
import ixnolia.action.admin.BaseAdmin;
import ixnolia.entity.Department;

/*
@type 统计图表

对cms进行进一步统计图表
*/

public class ChartAction extends BaseAdmin{
	/**
	 * Set from the logged-in admin in execute and rank; execute passes its getIdChildids() string
	 * to every loader.
	 */
	private Department department;
	/**
	 * Loaded per admin id in loadReviewList and exposed to the view; it may be null.
	 */
	private NodeAllow nodeAllow;
	/**
	 * Services are looked up by name from the "cms" module once per action instance.
	 */
	private NodeAllowService nodeAllowService = (NodeAllowService)FireImpl.getServiceImpl("cms", "nodeAllowServiceImpl");
	private ContentService contentService = (ContentService)FireImpl.getServiceImpl("cms","contentServiceImpl");
	private GuestbookService guestbookService = (GuestbookService)FireImpl.getServiceImpl("cms","guestbookServiceImpl");


	/**
	 * Returns "index" after filling stat, lineData, nodeAllow, isnews, reviewList and the four
	 * day/period lists, or "error" when the admin has no department.
	 */
	public String execute() {
		String year = getParameter("year");
		if(Grapes.isEmpty(year)){
			// A missing year falls back to the current one, formatted as "yyyy".
			year = Dates.getDateTime("yyyy");
		}
		this.department = getLoginAdmin().getDepartment();
		// This check has to come first, because every loader below reads getIdChildids() from the
		// department.
		if(Grapes.isEmpty(department)){
			addActionError(getMessageValue("usercenter.department_not_exist"));
			return "error";
		}
		loadStatistics(department.getIdChildids(), year);
		loadLineData(department.getIdChildids(), year);
		// The two 20s are row limits: 20 entries in the review or publish list, and 20 departments
		// per period list.
		loadReviewList(department.getIdChildids(), 20);
		loadRecentStats(department.getIdChildids(), 20);

		return "index";
	}

	/*
	@name 加载到图表界面
	*/
	public String rank(){
		// 从高到低
		String order = " count desc";
		
		// 排序参数只允许查询结果中的字段名及 asc/desc
		if(Grapes.isNotEmpty(getParameter("order"))){
			// Any rejected order value keeps the default " count desc"; fullname is allowed here
			// because this query selects it.
			order = parseOrder(getParameter("order"), order, "id", "name", "fullname", "count", "status3", "status6");
		}
		
		department = getLoginAdmin().getDepartment();
		
		//未找到部门时返回错误
		if(Grapes.isEmpty(department)){
			addActionError(getMessageValue("usercenter.department_not_exist"));
			return "error";
		}

		//设置默认查询时间段
		String startDate = Dates.getDateTime("yyyy-MM-dd"); 
		String endDate = Dates.getDateTime("yyyy-MM-dd");

		//取出查询时间参数(页面)
		if(Grapes.isNotEmpty(getParameter("startDate")))
			startDate = getParameter("startDate");
		if(Grapes.isNotEmpty(getParameter("endDate")))
			endDate = getParameter("endDate");

		//将查询时间返回页面进行显示
		setAttribute("startDate", startDate);
		setAttribute("endDate", endDate);

		//开始时间,结束时间转为Long型
		Long startTime = Dates.parseLong(Dates.getStartHHmmss(startDate));
		// The range is closed at the start and open one second after the end (publish_time >= start
		// and < end + 1000), so the end date's last second counts; both dates default to today, so
		// with no parameters only today's content is ranked.
		Long endTime = Dates.parseLong(Dates.getEndHHmmss(endDate));


		FireAccess fireAccess = ActionContext.getFireAccess();
		
		String sql = "";

		// The inner query makes one row per department with separate status 3 and status 6
		// tallies, and the outer query adds them. For example, 2 rows in status 3 and 1 in status
		// 6 give status3=2, status6=1, count=3.
		sql = sql + "SELECT id, `name`, fullname, (status3+status6) AS count, status3, status6";
		sql = sql + " FROM (";
		sql = sql + " 	SELECT d.id, d.`name`, d.fullname";
		sql = sql + " 	,sum(case when c.status=3 then 1 else 0 end) as status3";
		sql = sql + " 	,sum(case when c.status=6 then 1 else 0 end) as status6";
		sql = sql + " 	FROM ixnolia_content as c";
		sql = sql + " 	Left JOIN ixnolia_department as d ON c.department_id=d.id";
		sql = sql + " 	WHERE (c.`status`='3' or c.`status`='6') and c.department_id is not null";
		
		if(Grapes.isNotEmpty(department)){
			// getIdChildids() is spliced directly into the IN list, so it must already be a
			// comma-separated id string.
			sql = sql + " 	and c.department_id in(" + department.getIdChildids() + ")";
		}

		// "+1000" is part of the SQL text, so the database adds it to endTime rather than Java.
		sql = sql + " 	and c.publish_time >= " + startTime + " and c.publish_time < " + endTime + "+1000";
		sql = sql + " 	group by d.id";

		sql = sql + " ) as temp";
		// order is either the default or parseOrder output; both start with a space and hold only
		// whitelisted, backtick-quoted columns.
		sql = sql + " ORDER BY " + order;


		List<Map<String, Object>> listMap = fireAccess.createSQL(sql).list();

		setAttribute("listMap", listMap);

		return "rank";
	}

	/*
	@name 加载到图表界面
	*/
	public String ranker(){
		// 从高到低
		String order = " count desc";
		
		// 排序参数只允许查询结果中的字段名及 asc/desc
		if(Grapes.isNotEmpty(getParameter("order"))){
			// fullname is left out of the allowed columns because this query does not select it.
			order = parseOrder(getParameter("order"), order, "id", "name", "count", "status3", "status6");
		}
		
		//设置默认查询时间段
		String startDate = Dates.getDateTime("yyyy-MM-dd"); 
		String endDate = Dates.getDateTime("yyyy-MM-dd");

		//取出查询时间参数(页面)
		if(Grapes.isNotEmpty(getParameter("startDate")))
			startDate = getParameter("startDate");
		if(Grapes.isNotEmpty(getParameter("endDate")))
			endDate = getParameter("endDate");

		//将查询时间返回页面进行显示
		setAttribute("startDate", startDate);
		setAttribute("endDate", endDate);

		//开始时间,结束时间转为Long型
		Long startTime = Dates.parseLong(Dates.getStartHHmmss(startDate));
		// Uses the same date defaults and range rules as rank.
		Long endTime = Dates.parseLong(Dates.getEndHHmmss(endDate));


		FireAccess fireAccess = ActionContext.getFireAccess();
		
		String sql = "";

		sql = sql + "SELECT id, `name`, (status3+status6) AS count, status3, status6";
		sql = sql + " FROM (";
		sql = sql + " 	SELECT d.id, d.`name`";
		sql = sql + " 	,sum(case when c.status=3 then 1 else 0 end) as status3";
		sql = sql + " 	,sum(case when c.status=6 then 1 else 0 end) as status6";
		sql = sql + " 	FROM ixnolia_content as c";
		// Ranks admin users by joining user_id to ixnolia_admin. It applies no department filter,
		// so content from every department in the range is counted.
		sql = sql + " 	Left JOIN ixnolia_admin as d ON c.user_id=d.id";
		sql = sql + " 	WHERE (c.`status`='3' or c.`status`='6') and c.user_id is not null";
		sql = sql + " 	and c.publish_time >= " + startTime + " and c.publish_time < " + endTime + "+1000";
		sql = sql + " 	group by d.id";

		sql = sql + " ) as temp";
		sql = sql + " ORDER BY " + order;


		List<Map<String, Object>> listMap = fireAccess.createSQL(sql).list();

		setAttribute("listMap", listMap);

		return "ranker";
	}

	/*
	@name 解析排序参数，只保留指定字段及 asc/desc，否则返回默认排序
	*/
	private String parseOrder(String value, String fallback, String... columns){
		// Splits the value on commas and expects each item to be a column plus an optional
		// asc/desc. A single bad item makes the whole value fall back. Example: "count DESC,
		// `name`" gives " `count` desc, `name`", while "count,,name" fails on the empty middle
		// item and "count; x" fails the column check.
		List<String> allowed = Arrays.asList(columns);
		StringBuilder sb = new StringBuilder();
		for(String item : value.trim().split(",")){
			String[] parts = item.trim().split("\\s+");
			if(parts.length < 1 || parts.length > 2){
				return fallback;
			}
			// Backticks are stripped first so a quoted name like "`name`" still matches the
			// whitelist; they are added back below.
			String column = parts[0].replace("`", "");
			if(!allowed.contains(column)){
				return fallback;
			}
			String direction = "";
			if(parts.length == 2){
				if("asc".equalsIgnoreCase(parts[1]) || "desc".equalsIgnoreCase(parts[1])){
					direction = " " + parts[1].toLowerCase();
				}else{
					return fallback;
				}
			}
			if(sb.length() > 0){
				sb.append(", ");
			}
			sb.append("`").append(column).append("`").append(direction);
		}
		return " " + sb.toString();
	}

	/*
	@name 加载统计信息
	*/
	@SuppressWarnings("unchecked")
	private void loadStatistics(String deptId, String year){
		// 如果是平台管理员查询全部，如果不是仅查询本单位内容
		deptId = getPlatAdmin() ? null : deptId;
		Long book=0l,bookCount=0l,article=0l,articleCount=0l,link=0l,
			linkCount=0l,survey=0l,surveyCount=0l,learn=0l,learnCount=0l;

		// Passing today as both start and end gives today's count, and null dates give the total;
		// each content type below follows the same pattern.
		book = guestbookService.getCount(deptId, null, null, Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd"));
		bookCount = guestbookService.getCount(deptId, null, null, null, null);
		
		article = contentService.getPublishCount(deptId, null, "article", Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd"));
		articleCount = contentService.getPublishCount(deptId, null, "article", null, null);
		link = contentService.getPublishCount(deptId, null, "link", Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd"));
		linkCount = contentService.getPublishCount(deptId, null, "link", null, null);
		survey = contentService.getPublishCount(deptId, null, "survey", Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd"));
		surveyCount=contentService.getPublishCount(deptId, null, "survey", null, null);
		learn = contentService.getPublishCount(deptId, null, "learn", Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd"));
		learnCount=contentService.getPublishCount(deptId, null, "learn", null, null);


		// The view reads these ten keys: each type has today's count and a matching "…Count"
		// total.
		Map<String,Object> stat = new HashMap<String,Object>();
		stat.put("book", book);
		stat.put("bookCount", bookCount);
		stat.put("article", article);
		stat.put("articleCount", articleCount);
		stat.put("link", link);
		stat.put("linkCount", linkCount);
		stat.put("survey", survey);
		stat.put("surveyCount", surveyCount);
		stat.put("learn", learn);
		stat.put("learnCount", learnCount);
		setAttribute("stat", stat);
	}

	/*
	@name 加载热点分布图表
	*/
	private void loadLineData(String deptId, String year){
		// 如果是平台管理员查询全部，如果不是仅查询本单位内容
		deptId = getPlatAdmin() ? null : deptId;
		
		// Each label is a key in data_map, an entry in the legend string and an item in dictList,
		// so all three stay in the same order.
		List<String> dictList = new ArrayList<String>();
		dictList.add("信息发布");
		dictList.add("在线留言");

		// i only marks the first label so that no comma is placed before it in legendData.
		int i = 0;
		String dataList = null;String name[] = null;
		String legendData = "";
		Long count = 0l;
		
		Map<String,Object> data_map = new HashMap<>();

		String monthStart = null;
		String monthEnd = null;

		// 遍历dict
		for(String dict: dictList){
			dataList = "";
			count = 0L;

			if("信息发布".equals(dict)){
				for(int k=1;k<=12;k++){
					// getMonthStartEnd yields [start, end] for month k of the chosen year, and
					// each month adds one count to a 12-value string such as "5,0,3,…,2".
					String[] monthTemp = CMSCommon.getMonthStartEnd(year, k);
					monthStart = monthTemp[0];
					monthEnd = monthTemp[1];
					// The type argument lists all four content types in one string, so each month
					// gets a single combined publish count.
					count = contentService.getPublishCount(deptId, null, "article,link,survey,learn", monthStart, monthEnd);
					if(k>1){
						dataList += "," + count;
					}else{
						dataList += count;
					}
				}
			}
			if("在线留言".equals(dict)){
				for(int k=1;k<=12;k++){
					String[] monthTemp = CMSCommon.getMonthStartEnd(year, k);
					monthStart = monthTemp[0];
					monthEnd = monthTemp[1];
					count = guestbookService.getCount(deptId, null, null, monthStart, monthEnd);
					if(k>1){
						dataList += "," + count;
					}else{
						dataList += count;
					}
				}
			}

			data_map.put(dict, dataList);

			if(i==0){
				// With both labels the legend ends up as "'信息发布','在线留言'", quoted for use as a
				// script array literal.
				legendData += "'"+dict+"'";
			}else{
				legendData += ",'"+dict+"'";
			}

			i++;
		}

		Map<String,Object> time_all = new HashMap<String,Object>();
		time_all.put("data",data_map);
		time_all.put("legend",legendData);
		time_all.put("dictList",dictList);

		// lineData holds "data" (label to CSV series), "legend" and "dictList".
		setAttribute("lineData", time_all);
	}

	/*
	@name 加载最新审核信息、最新发布信息
	*/
	private void loadReviewList(String deptIds, Integer count){
		// 是否平台管理员
		boolean platAdmin = getPlatAdmin();
		boolean isnews = false;
		List<Map<String, Object>> listMap = null;

		nodeAllow = nodeAllowService.get(getLoginAdmin().getId());

		setAttribute("nodeAllow", nodeAllow);

		/*
		 如果是平台管理员或者全站审核，查询本单位待审核内容
		 否则，查询本单位最新发布内容
		*/
		FireAccess fa = ActionContext.getFireAccess();
		// Platform admins, and admins whose node permission has showReview == 1, see content
		// awaiting review; everyone else sees latest published content, and isnews tells the view
		// which one it got.
		if(platAdmin ||
				(nodeAllow != null && nodeAllow.getShowReview() == 1)){
			String sql = "";

			// 获取待审数据
			sql = sql + "SELECT * FROM ixnolia_content where `status`='" + Content.STATUS_REVIEW + "'";
			// 本单位
			sql = sql + " and department_id in(" + deptIds + ")";
			// Newest by time first, capped at count rows. Unlike the service-based loaders, both
			// branches keep the department filter even for platform admins.
			sql = sql + " ORDER BY `time` desc LIMIT 0," + count;

			listMap = fa.createSQL(sql).list();
		}else{
			isnews = true;

			String sql = "";

			// 获取发布数据
			sql = sql + "SELECT * FROM ixnolia_content where `status`='" + Content.STATUS_PUBLISH + "'";
			// 本单位
			sql = sql + " and department_id in(" + deptIds + ")";
			sql = sql + " ORDER BY `time` desc LIMIT 0," + count;

			listMap = fa.createSQL(sql).list();
		}

		setAttribute("isnews", isnews);
		setAttribute("reviewList", listMap);
	}

	/*
	@name 加载最新统计信息
	*/
	private void loadRecentStats(String deptIds, Integer size){
		// Each CMSCommon helper is read as a [startDate, endDate] pair by queryTopDepartments.
		String[] yesterday = CMSCommon.getYesterday();
		String[] lastWeek = CMSCommon.getLastWeek();
		String[] nowMonth = CMSCommon.getNowMonth();
		// Today is passed as a pair with the same start and end date, which covers one full day.
		List<Map<String, Object>> dayList = queryTopDepartments(deptIds, new String[]{Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd")}, size);
		List<Map<String, Object>> yesterdayList = queryTopDepartments(deptIds, yesterday, size);
		List<Map<String, Object>> lastWeekList = queryTopDepartments(deptIds, lastWeek, size);
		List<Map<String, Object>> nowMonthList = queryTopDepartments(deptIds, nowMonth, size);

		setAttribute("dayList", dayList);
		setAttribute("yesterdayList", yesterdayList);
		setAttribute("lastWeekList", lastWeekList);
		setAttribute("nowMonthList", nowMonthList);
	}

	/*
	@name 在指定时间内查询部门及其子部门的内容发布情况
	*
	* @param deptIds 将要查询的部门ids
	* @param date 时间段
	* @param size 查询个数
	@return count List<Map<String, Object>>
	*/
	private List<Map<String, Object>> queryTopDepartments(String deptIds, String[] date, Integer size){

		// 开始时间/结束时间的Long数组
		Long startTime = Dates.parseLong(Dates.getStartHHmmss(date[0]));
		Long endTime = Dates.parseLong(Dates.getEndHHmmss(date[1]));

		// A null or empty size falls back to 10 rows.
		if(Grapes.isEmpty(size)){
			size = 10;
		}
		FireAccess fa = ActionContext.getFireAccess();
		String sql = "";
		// The inner query yields one row per published content item, tagged with its department;
		// the outer query groups those rows by id and counts them. For example, 4 items for
		// department A and 2 for B give A first with count 4.
		sql = sql + "SELECT id,`name`,fullname,";
		sql = sql + "count(*) AS count";
		sql = sql + " FROM (";
		sql = sql + " SELECT d.id, d.`name`, d.fullname";
		sql = sql + " FROM ixnolia_content as c";
		sql = sql + " Left JOIN ixnolia_department as d ON c.department_id=d.id";
		sql = sql + " WHERE c.`status`='" + Content.STATUS_PUBLISH + "' and c.department_id is not null";
		sql = sql + " and c.department_id in(" + deptIds + ")";
		sql = sql + " and c.publish_time >= " + startTime + " and c.publish_time < " + endTime + "+1000";
		sql = sql + " ) as temp";
		sql = sql + " group by id";
		sql = sql + " ORDER BY `count` desc LIMIT 0," + size;




		return fa.createSQL(sql).list();
	}
}
