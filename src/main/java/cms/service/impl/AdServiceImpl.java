/*
 * Service for ad records: it plugs the cms ad DAO into the generic base service and passes both
 * ad-area list queries to that DAO unchanged.
 */
package cms.service.impl;

import cms.dao.AdDao;
import cms.entity.Ad;
import cms.service.AdService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

/**
 * 表 广告图管理实现类
 */
@SuppressWarnings("serial") 
public class AdServiceImpl extends ServiceImpl<Ad, String> implements AdService {
	
	private AdDao adDao = (AdDao)FireImpl.getDaoImpl("cms", "adDaoImpl");
	
	/**
	 * 构造方法
	 */
	public AdServiceImpl() {
		// The DAO field is already assigned here, because instance field initializers run before
		// the constructor body.
		adDao.setAccess(ActionContext.getFireAccess());
		super.setDao(adDao);
	}

	@Override
	public List<Ad> getAdareaList(String adareaId) {
		// The DAO's list is returned as is, with no filtering or sorting in this class.
		return adDao.getAdareaList(adareaId);
	}

	@Override
	public List<Ad> getAdareaShowList(String adareaId) {
		return adDao.getAdareaShowList(adareaId);
	}
	
}
