/*
 * Tree service for Dictionary that leaves all work to TreeServiceImpl, using the dictionaryDaoImpl
 * DAO.
 */
package ixnolia.service.impl;

import ixnolia.entity.Dictionary;
import ixnolia.service.DictionaryService;

public class DictionaryServiceImpl extends TreeServiceImpl<Dictionary> implements DictionaryService {
	
	public DictionaryServiceImpl() {
		super("dictionaryDaoImpl");
	}

}
