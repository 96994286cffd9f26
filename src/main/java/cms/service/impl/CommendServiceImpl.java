package cms.service.impl;

import cms.dao.CommendDao;
import cms.entity.Commend;
import cms.service.CommendService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

/**
 * 表 内容推荐位管理实现类
 */
@SuppressWarnings("serial") 
public class CommendServiceImpl extends ServiceImpl<Commend, String> implements CommendService {
	
	private CommendDao commendDao = (CommendDao)FireImpl.getDaoImpl("cms", "commendDaoImpl");
	
	/**
	 * 构造方法
	 */
	public CommendServiceImpl() {
		// Access comes from ActionContext once, at construction, before the DAO is given to the
		// base class.
		commendDao.setAccess(ActionContext.getFireAccess());
		super.setDao(commendDao);
	}
	
}
