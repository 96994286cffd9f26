/*
 * Serves content queries and updates by handing each call unchanged to a ContentDao fetched from
 * the framework under "cms". The constructor gives that DAO the current ActionContext access and
 * then registers it with the base ServiceImpl, so the inherited generic operations and the methods
 * here share one DAO instance. The shorter overloads pass null for the filters they omit and
 * funnel into one full-form DAO call. No method adds checks, conversions or exception handling;
 * results and errors come back from the DAO as is.
 */
package cms.service.impl;

import cms.dao.ContentDao;
import cms.entity.Content;
import cms.service.ContentService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

/**
 * 表 内容数据管理实现类
 */
@SuppressWarnings("serial") 
public class ContentServiceImpl extends ServiceImpl<Content, String> implements ContentService {
	
	/**
	 * Field initializers run before the constructor body, so this DAO is already assigned when the
	 * constructor calls setAccess on it.
	 */
	private ContentDao contentDao = (ContentDao)FireImpl.getDaoImpl("cms", "contentDaoImpl");
	
	/**
	 * 构造方法
	 */
	public ContentServiceImpl() {
		// Access is set first, so inherited save, update and get run through a DAO that already
		// holds it.
		contentDao.setAccess(ActionContext.getFireAccess());
		super.setDao(contentDao);
	}

	/**
	 * nodeIds is one String passed unchanged, so any splitting into separate ids is left to the
	 * DAO.
	 */
	@Override
	public void updateNode(String nodeIds, String nodeId) {
		contentDao.updateNode(nodeIds, nodeId);
	}

	@Override
	public void updateStatus(String nodeIds, Integer status) {
		contentDao.updateStatus(nodeIds, status);
	}

	@Override
	public void deleteReference(String contentId) {
		contentDao.deleteReference(contentId);
	}

	@Override
	public Content getReference(String nodeId, String contentId) {
		return contentDao.getReference(nodeId, contentId);
	}

	@Override
	public List<Content> getReferenceList(String id) {
		return contentDao.getReferenceList(id);
	}

	@Override
	public Content getUrl(String url, String nodeId) {
		return contentDao.getUrl(url, nodeId);
	}

	@Override
	public List<Content> getUrlList(String id) {
		return contentDao.getUrlList(id);
	}
	
	/**
	 * getFront and getAfter take a whole Content rather than an id, and the entity goes to the DAO
	 * unchanged.
	 */
	@Override
	public Content getFront(Content entity) {
		return contentDao.getFront(entity);
	}

	@Override
	public Content getAfter(Content entity) {
		return contentDao.getAfter(entity);
	}

	/**
	 * This is the full count query; the overloads below pass null for whichever of modelIds, status,
	 * startDate or endDate they omit.
	 */
	@Override
	public Long getPublishCount(String departmentIds, String nodeIds, String modelIds, Integer status, String startDate, String endDate) {
		return contentDao.getPublishCount(departmentIds, nodeIds, modelIds, status, startDate, endDate);
	}

	/**
	 * This form has no status, so null takes that place; getPublishCount(d, n, m, s, e) becomes
	 * the DAO call (d, n, m, null, s, e).
	 */
	@Override
	public Long getPublishCount(String departmentIds, String nodeIds, String modelIds, String startDate, String endDate) {
		return contentDao.getPublishCount(departmentIds, nodeIds, modelIds, null, startDate, endDate);
	}

	/**
	 * modelIds, startDate and endDate are null here.
	 */
	@Override
	public Long getPublishCount(String departmentIds, String nodeIds, Integer status) {
		return contentDao.getPublishCount(departmentIds, nodeIds, null, status, null, null);
	}

	/**
	 * With only the two id strings given, all four optional filters reach the DAO as null.
	 */
	@Override
	public Long getPublishCount(String departmentIds, String nodeIds) {
		return contentDao.getPublishCount(departmentIds, nodeIds, null, null, null, null);
	}

	/**
	 * The list overloads mirror getPublishCount, with null standing for each filter left out.
	 */
	@Override
	public List<Content> getPublishList(String userId, String modelId, String tagId, Integer oneself, String statuss, String statuse) {
		return contentDao.getPublishList(userId, modelId, tagId, oneself, statuss, statuse);
	}

	@Override
	public List<Content> getPublishList(String userId, String modelId, String tagId, String statuss, String statuse) {
		return contentDao.getPublishList(userId, modelId, tagId, null, statuss, statuse);
	}

	/**
	 * For example, getPublishList(u, m, 1) becomes the DAO call (u, m, null, 1, null, null),
	 * leaving tagId and both status bounds unset.
	 */
	@Override
	public List<Content> getPublishList(String userId, String modelId, Integer oneself) {
		return contentDao.getPublishList(userId, modelId, null, oneself, null, null);
	}

	@Override
	public List<Content> getPublishList(String userId, String modelId) {
		return contentDao.getPublishList(userId, modelId, null, null, null, null);
	}
	
	@Override
	public List<Content> getLastList(String nodeId, Integer count) {
		return contentDao.getLastList(nodeId, count);
	}
	
	/**
	 * count is optional, and the three-argument form below passes null for it.
	 */
	@Override
	public List<Content> getDateList(String nodeId, String startDate, String endDate, Integer count) {
		return contentDao.getDateList(nodeId, startDate, endDate, count);
	}

	@Override
	public List<Content> getDateList(String nodeId, String startDate, String endDate) {
		return contentDao.getDateList(nodeId, startDate, endDate, null);
	}

	/**
	 * ids is one String handed on unchanged, like nodeIds above.
	 */
	@Override
	public List<Content> getIdsList(String ids) {
		return contentDao.getIdsList(ids);
	}
	
}
