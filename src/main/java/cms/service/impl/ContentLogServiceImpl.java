/*
 * Service for content change-log records: it wraps the generic base service around the cms
 * contentLog DAO and adds a lookup of log entries by content id.
 */
package cms.service.impl;

import cms.dao.ContentLogDao;
import cms.entity.ContentLog;
import cms.service.ContentLogService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

/**
 * 表 内容修改记录管理实现类
 */
@SuppressWarnings("serial") 
public class ContentLogServiceImpl extends ServiceImpl<ContentLog, String> implements ContentLogService {
	
	private ContentLogDao contentLogDao = (ContentLogDao)FireImpl.getDaoImpl("cms", "contentLogDaoImpl");
	
	/**
	 * 构造方法
	 */
	public ContentLogServiceImpl() {
		// The DAO receives access from the current ActionContext before setDao registers it.
		contentLogDao.setAccess(ActionContext.getFireAccess());
		super.setDao(contentLogDao);
	}

	@Override
	public List<ContentLog> getContentIdList(String contentId) {
		// The DAO result is returned as is.
		return contentLogDao.getContentIdList(contentId);
	}
	
}
