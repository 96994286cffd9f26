package cms.dao.impl;

import cms.dao.FilterwordDao;
import cms.entity.Filterword;

import fire.dao.impl.DaoImpl;

/**
 * FilterwordDaoImpl
 * 
 */
public class FilterwordDaoImpl extends DaoImpl<Filterword, String> implements FilterwordDao {
	
}
