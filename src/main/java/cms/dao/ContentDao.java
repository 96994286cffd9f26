package cms.dao;

import cms.entity.Content;

import fire.dao.Dao;

import java.util.List;

/**
 * ContentDao
 *
 */
public interface ContentDao extends Dao<Content, String> {
	/**
	 * 移动栏目内容
	 * <p>
	 * Every content in the node ids (a comma list) moves to nodeId.
	 */
	void updateNode(String nodeIds, String nodeId);
	/**
	 * 更新栏目内容状态
	 * <p>
	 * Every content in the node ids (a comma list) gets the status.
	 */
	void updateStatus(String nodeIds, Integer status);
	/**
	 * 删除内容的引用(引用该内容的内容)
	 */
	void deleteReference(String contentId);
	/**
	 * 栏目中引用该内容的内容
	 * <p>
	 * Null when there is none. Callers pass (nodeId, contentId).
	 */
	Content getReference(String nodeId, String contentId);
	/**
	 * 引用该内容的全部内容
	 */
	List<Content> getReferenceList(String contentId);
	/**
	 * 栏目中链接为url的内容, 没有则为null
	 */
	Content getUrl(String url, String nodeId);
	/**
	 * 栏目中有链接的内容
	 */
	List<Content> getUrlList(String nodeId);
	/**
	 * 同栏目已发布的前一篇(更早的一篇), 没有则为null
	 */
	Content getFront(Content content);
	/**
	 * 同栏目已发布的后一篇(更新的一篇), 没有则为null
	 */
	Content getAfter(Content content);
	/**
	 * 已发布内容数量
	 * <p>
	 * Each empty argument is left out of the filter; the id arguments are comma lists, a null
	 * status means Content.STATUS_PUBLISH and the dates ("yyyy-MM-dd") bound publish_time by whole
	 * days. ChartAction passes (departmentIds, null, modelIds, null, startDate, endDate).
	 */
	Long getPublishCount(String departmentIds, String nodeIds, String modelIds, Integer status, String startDate, String endDate);
	/**
	 * 已发布内容列表
	 * <p>
	 * Newest first, with the filters of getPublishCount.
	 */
	List<Content> getPublishList(String departmentIds, String nodeIds, String modelIds, Integer status, String startDate, String endDate);
	/**
	 * 栏目最新的已发布内容
	 * <p>
	 * A count of 0 or null gives all.
	 */
	List<Content> getLastList(String nodeId, Integer count);
	/**
	 * 栏目指定日期之间的已发布内容
	 * <p>
	 * A count of 0 or null gives all.
	 */
	List<Content> getDateList(String nodeId, String startDate, String endDate, Integer count);
	/**
	 * 指定内容编号(逗号分隔)的内容
	 */
	List<Content> getIdsList(String ids);
}
