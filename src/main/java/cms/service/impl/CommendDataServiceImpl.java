/*
 * Service for content-recommendation entries: it hands its DAO to the generic base service and
 * passes four queries to that DAO. The queries are content-to-commend rows as maps, a per-commend
 * count, a per-commend list, and a single entry matched by both ids.
 */
package cms.service.impl;

import cms.dao.CommendDataDao;
import cms.entity.CommendData;
import cms.service.CommendDataService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;
import java.util.Map;

import ixnolia.action.ActionContext;

/**
 * 表 内容推荐管理实现类
 */
@SuppressWarnings("serial") 
public class CommendDataServiceImpl extends ServiceImpl<CommendData, String> implements CommendDataService {
	
	private CommendDataDao commendDataDao = (CommendDataDao)FireImpl.getDaoImpl("cms", "commendDataDaoImpl");
	
	/**
	 * 构造方法
	 */
	public CommendDataServiceImpl() {
		// Access comes from ActionContext when the service is constructed, before setDao hands the
		// DAO to the base class.
		commendDataDao.setAccess(ActionContext.getFireAccess());
		super.setDao(commendDataDao);
	}

	@Override
	public List<Map<String, Object>> getContentCommendList(String contentId) {
		// Each row is an untyped column map rather than a CommendData entity.
		return commendDataDao.getContentCommendList(contentId);
	}

	@Override
	public Long getCommendCount(String commendId) {
		// The count comes back as a boxed Long from the DAO, and no null check is made here.
		return commendDataDao.getCommendCount(commendId);
	}

	@Override
	public List<CommendData> getCommendList(String commendId) {
		return commendDataDao.getCommendList(commendId);
	}
	
	@Override
	public CommendData getCommendData(String commendId, String contentId) {
		// The pair commendId and contentId selects at most one entry, returned directly from the
		// DAO.
		return commendDataDao.getCommendData(commendId, contentId);
	}
	
}
