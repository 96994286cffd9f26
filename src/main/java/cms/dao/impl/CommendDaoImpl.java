package cms.dao.impl;

import cms.dao.CommendDao;
import cms.entity.Commend;

import fire.dao.impl.DaoImpl;

/**
 * CommendDaoImpl
 * 
 */
public class CommendDaoImpl extends DaoImpl<Commend, String> implements CommendDao {
	
}
