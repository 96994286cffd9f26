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

	@Override
	public void updateNode(String contentId, String nodeId) {
		contentDao.updateNode(contentId, nodeId);
	}

	@Override
	public void updateStatus(String contentId, Integer status) {
		contentDao.updateStatus(contentId, status);
	}

	@Override
	public void deleteReference(String contentId) {
		contentDao.deleteReference(contentId);
	}

	@Override
	public Content getReference(String id, String nodeId) {
		return contentDao.getReference(id, nodeId);
	}

	@Override
	public List<Content> getReferenceList(String id) {
		return contentDao.getReferenceList(id);
	}

	@Override
	public Content getUrl(String id, String urlstr) {
		return contentDao.getUrl(id, urlstr);
	}

	@Override
	public List<Content> getUrlList(String id) {
		return contentDao.getUrlList(id);
	}
	
	@Override
	public Content getFront(Content entity) {
		return contentDao.getFront(entity);
	}

	@Override
	public Content getAfter(Content entity) {
		return contentDao.getAfter(entity);
	}

	/**
	 * This is the full count query; the overloads below pass null for whichever of tagId, oneself,
	 * statuss or statuse they omit.
	 */
	@Override
	public Long getPublishCount(String userId, String modelId, String tagId, Integer oneself, String statuss, String statuse) {
		return contentDao.getPublishCount(userId, modelId, tagId, oneself, statuss, statuse);
	}

	@Override
	public Long getPublishCount(String userId, String modelId, String tagId, String statuss, String statuse) {
		return contentDao.getPublishCount(userId, modelId, tagId, null, statuss, statuse);
	}

	/**
	 * modleId goes in the modelId position, and tagId, statuss and statuse are null.
	 */
	@Override
	public Long getPublishCount(String userId, String modleId, Integer oneself) {
		return contentDao.getPublishCount(userId, modleId, null, oneself, null, null);
	}

	@Override
	public Long getPublishCount(String userId, String modleId) {
		return contentDao.getPublishCount(userId, modleId, null, null, null, null);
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

	@Override
	public List<Content> getPublishList(String userId, String modelId, Integer oneself) {
		return contentDao.getPublishList(userId, modelId, null, oneself, null, null);
	}

	@Override
	public List<Content> getPublishList(String userId, String modelId) {
		return contentDao.getPublishList(userId, modelId, null, null, null, null);
	}
	
	@Override
	public List<Content> getLastList(String userId, Integer count) {
		return contentDao.getLastList(userId, count);
	}
	
	/**
	 * hits is optional, and the three-argument form below passes null for it.
	 */
	@Override
	public List<Content> getDateList(String modelId, String hitsId, String commentId, Integer hits) {
		return contentDao.getDateList(modelId, hitsId, commentId, hits);
	}

	@Override
	public List<Content> getDateList(String modelId, String hitsId, String commentId) {
		return contentDao.getDateList(modelId, hitsId, commentId, null);
	}

	@Override
	public List<Content> getIdsList(String ids) {
		return contentDao.getIdsList(ids);
	}
	
}
