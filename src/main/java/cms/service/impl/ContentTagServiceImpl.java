/*
 * Service for content-to-tag relation records that has no methods of its own; its only job is to
 * give the cms contentTag DAO to the generic base service.
 */
package cms.service.impl;

import cms.dao.ContentTagDao;
import cms.entity.ContentTag;
import cms.service.ContentTagService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

/**
 * 表 内容与标签关系管理实现类
 */
@SuppressWarnings("serial") 
public class ContentTagServiceImpl extends ServiceImpl<ContentTag, String> implements ContentTagService {
	
	private ContentTagDao contentTagDao = (ContentTagDao)FireImpl.getDaoImpl("cms", "contentTagDaoImpl");
	
	/**
	 * 构造方法
	 */
	public ContentTagServiceImpl() {
		// The DAO field is assigned during field initialization, so it is ready by the time this
		// runs.
		contentTagDao.setAccess(ActionContext.getFireAccess());
		super.setDao(contentTagDao);
	}
	
}
