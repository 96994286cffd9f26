/*
 * Backs the Id service with the DAO registered as "idDaoImpl", which gets the ActionContext access
 * before it becomes the generic ServiceImpl's DAO.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.IdDao;
import ixnolia.entity.Id;
import ixnolia.service.IdService;

public class IdServiceImpl extends ServiceImpl<Id, String> implements IdService {
	private IdDao idDao = (IdDao) FireImpl.getDaoImpl("idDaoImpl");
	
	public IdServiceImpl() {
		idDao.setAccess(ActionContext.getFireAccess());
		super.setDao(idDao);
	}
	
}
