package cms.dao.impl;

import cms.dao.NodeAllowDao;
import cms.entity.NodeAllow;

import fire.dao.impl.DaoImpl;

/**
 * NodeAllowDaoImpl
 * 
 */
public class NodeAllowDaoImpl extends DaoImpl<NodeAllow, String> implements NodeAllowDao {
	
}
