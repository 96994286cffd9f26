package cms.dao.impl;

import cms.dao.SourceDao;
import cms.entity.Source;

import fire.dao.impl.DaoImpl;

/**
 * SourceDaoImpl
 * 
 */
public class SourceDaoImpl extends DaoImpl<Source, String> implements SourceDao {
	
}
