/*
 * Service for related-content records: it gives the cms related DAO to the generic base service
 * and adds a per-content list and a lookup of one relation by two ids.
 */
package cms.service.impl;

import cms.dao.RelatedDao;
import cms.entity.Related;
import cms.service.RelatedService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

/**
 * 表 相关内容管理实现类
 */
@SuppressWarnings("serial") 
public class RelatedServiceImpl extends ServiceImpl<Related, String> implements RelatedService {
	
	private RelatedDao relatedDao = (RelatedDao)FireImpl.getDaoImpl("cms", "relatedDaoImpl");
	
	/**
	 * 构造方法
	 */
	public RelatedServiceImpl() {
		// Access from ActionContext is set on the DAO before setDao hands it to the base class.
		relatedDao.setAccess(ActionContext.getFireAccess());
		super.setDao(relatedDao);
	}

	@Override
	public List<Related> getRelatedList(String contentId) {
		// The list is returned directly from the DAO.
		return relatedDao.getRelatedList(contentId);
	}

	@Override
	public Related getRelatedData(String id, String relatedid) {
		// id and relatedid are passed to the DAO in that order, so swapping them changes which
		// record is asked for.
		return relatedDao.getRelatedData(id, relatedid);
	}
	
}
