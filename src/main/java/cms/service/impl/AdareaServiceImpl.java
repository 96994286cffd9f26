/*
 * Service for ad-area records that adds no methods of its own and uses only the generic base
 * service, which is given the cms adarea DAO.
 */
package cms.service.impl;

import cms.dao.AdareaDao;
import cms.entity.Adarea;
import cms.service.AdareaService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

/**
 * 表 广告版位管理实现类
 */
@SuppressWarnings("serial") 
public class AdareaServiceImpl extends ServiceImpl<Adarea, String> implements AdareaService {
	
	private AdareaDao adareaDao = (AdareaDao)FireImpl.getDaoImpl("cms", "adareaDaoImpl");
	
	/**
	 * 构造方法
	 */
	public AdareaServiceImpl() {
		// The DAO gets the current ActionContext access before the base class receives it through
		// setDao.
		adareaDao.setAccess(ActionContext.getFireAccess());
		super.setDao(adareaDao);
	}
	
}
