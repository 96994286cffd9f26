/*
 * Serves guestbook rows through the inherited ServiceImpl operations, backed by the DAO registered
 * as "guestbookDaoImpl" once that DAO holds the ActionContext access.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.GuestbookDao;
import ixnolia.entity.Guestbook;
import ixnolia.service.GuestbookService;

public class GuestbookServiceImpl extends ServiceImpl<Guestbook, String> implements GuestbookService {
	private GuestbookDao guestbookDao = (GuestbookDao) FireImpl.getDaoImpl("guestbookDaoImpl");
	
	public GuestbookServiceImpl() {
		guestbookDao.setAccess(ActionContext.getFireAccess());
		super.setDao(guestbookDao);
	}
	
}
