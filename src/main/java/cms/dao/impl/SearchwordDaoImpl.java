package cms.dao.impl;

import cms.dao.SearchwordDao;
import cms.entity.Searchword;

import fire.dao.impl.DaoImpl;

/**
 * SearchwordDaoImpl
 * 
 */
public class SearchwordDaoImpl extends DaoImpl<Searchword, String> implements SearchwordDao {
	
}
