/*
 * Backs the inherited note operations with the "noteDaoImpl" DAO, which is given the ActionContext
 * access.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.NoteDao;
import ixnolia.entity.Note;
import ixnolia.service.NoteService;

public class NoteServiceImpl extends ServiceImpl<Note, String> implements NoteService {
	private NoteDao noteDao = (NoteDao) FireImpl.getDaoImpl("noteDaoImpl");
	
	public NoteServiceImpl() {
		// The field initializer has already run, so the DAO is set here.
		noteDao.setAccess(ActionContext.getFireAccess());
		super.setDao(noteDao);
	}
	
}
