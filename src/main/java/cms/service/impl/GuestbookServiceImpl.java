package cms.service.impl;

import cms.dao.GuestbookDao;
import cms.service.GuestbookService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.entity.Guestbook;

/**
 * 表 留言表管理实现类
 */
@SuppressWarnings("serial") 
public class GuestbookServiceImpl extends ServiceImpl<Guestbook, String> implements GuestbookService {
	
	/**
	 * The entity type is ixnolia.entity.Guestbook while the DAO is looked up in module "cms".
	 */
	private GuestbookDao guestbookDao = (GuestbookDao)FireImpl.getDaoImpl("cms", "guestbookDaoImpl");
	
	/**
	 * 构造方法
	 */
	public GuestbookServiceImpl() {
		guestbookDao.setAccess(ActionContext.getFireAccess());
		super.setDao(guestbookDao);
	}

	/**
	 * startDate and endDate go to the DAO unchanged, and this class sets no default for them.
	 */
	@Override
	public Long getCount(String departmentIds, String category, String status, String startDate, String endDate) {
		return guestbookDao.getCount(departmentIds, category, status, startDate, endDate);
	}
	
}
