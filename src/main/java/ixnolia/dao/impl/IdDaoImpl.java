package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.IdDao;
import ixnolia.entity.Id;

/**
 * IdDaoImpl
 *
 */
public class IdDaoImpl extends DaoImpl<Id, String> implements IdDao {
	
}
