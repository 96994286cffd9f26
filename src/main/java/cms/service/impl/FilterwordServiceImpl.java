/*
 * Service for sensitive-word records that adds no queries and only sets up the generic base
 * service with the cms filterword DAO.
 */
package cms.service.impl;

import cms.dao.FilterwordDao;
import cms.entity.Filterword;
import cms.service.FilterwordService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

/**
 * 表 网站内容敏感词管理实现类
 */
@SuppressWarnings("serial") 
public class FilterwordServiceImpl extends ServiceImpl<Filterword, String> implements FilterwordService {
	
	private FilterwordDao filterwordDao = (FilterwordDao)FireImpl.getDaoImpl("cms", "filterwordDaoImpl");
	
	/**
	 * 构造方法
	 */
	public FilterwordServiceImpl() {
		// Access is taken from ActionContext at construction time, before setDao is called.
		filterwordDao.setAccess(ActionContext.getFireAccess());
		super.setDao(filterwordDao);
	}
	
}
