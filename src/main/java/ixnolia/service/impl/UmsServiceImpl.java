package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.List;
import java.util.Map;

import ixnolia.action.ActionContext;
import ixnolia.dao.UmsDao;
import ixnolia.entity.Ums;
import ixnolia.service.UmsService;

public class UmsServiceImpl extends ServiceImpl<Ums, String> implements UmsService {
	private UmsDao umsDao = (UmsDao) FireImpl.getDaoImpl("umsDaoImpl");
	
	public UmsServiceImpl() {
		// The DAO gets its access from the current ActionContext before the base service receives
		// it.
		umsDao.setAccess(ActionContext.getFireAccess());
		super.setDao(umsDao);
	}

	@Override
	public List<Ums> listAll(Map<String, String> map) {
		return umsDao.listAll(map);
	}

	@Override
	public Pager listPager(Map<String, String> map, Pager pager) {
		return umsDao.listPager(map, pager);
	}

	/**
	 * IUmsAction also calls save on a stored message to change its delete flag, so a message
	 * whose id already exists is updated instead of inserted a second time.
	 */
	@Override
	public Ums save(Ums ums) {
		if (Grapes.isNotEmpty(ums.getId()) && umsDao.get(ums.getId()) != null) {
			umsDao.update(ums);
			return ums;
		}
		return umsDao.save(ums);
	}

}
