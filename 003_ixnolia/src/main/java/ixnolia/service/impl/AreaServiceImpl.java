package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.AreaDao;
import ixnolia.entity.Area;
import ixnolia.service.AreaService;

public class AreaServiceImpl extends ServiceImpl<Area, String> implements AreaService {
	private AreaDao areaDao = (AreaDao) FireImpl.getDaoImpl("areaDaoImpl");
	
	public AreaServiceImpl() {
		// The DAO gets its access from the current ActionContext before the base service receives
		// it.
		areaDao.setAccess(ActionContext.getFireAccess());
		super.setDao(areaDao);
	}

	@Override
	public List<Area> getRootList() {
		return areaDao.getRootList();
	}

	@Override
	public List<Area> getChildrenList(Area area, boolean isDeny) {
		return areaDao.getChildrenList(area, isDeny);
	}

}
