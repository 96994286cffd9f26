package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.DictionaryDao;
import ixnolia.entity.Dictionary;
import ixnolia.service.DictionaryService;

public class DictionaryServiceImpl extends ServiceImpl<Dictionary, String> implements DictionaryService {
	private DictionaryDao dictionaryDao = (DictionaryDao) FireImpl.getDaoImpl("dictionaryDaoImpl");
	
	public DictionaryServiceImpl() {
		// The DAO gets its access from the current ActionContext before the base service receives
		// it.
		dictionaryDao.setAccess(ActionContext.getFireAccess());
		super.setDao(dictionaryDao);
	}

	@Override
	public List<Dictionary> getRootList() {
		return dictionaryDao.getRootList();
	}

	@Override
	public List<Dictionary> getChildrenList(Dictionary dictionary, boolean isDeny) {
		return dictionaryDao.getChildrenList(dictionary, isDeny);
	}

	@Override
	public List<Dictionary> getChildrenList(Dictionary dictionary, boolean isDeny, boolean isAlias) {
		return dictionaryDao.getChildrenList(dictionary, isDeny);
	}

}
