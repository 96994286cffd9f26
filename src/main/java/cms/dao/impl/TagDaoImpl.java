package cms.dao.impl;

import cms.dao.TagDao;
import cms.entity.Tag;

import fire.dao.impl.DaoImpl;

/**
 * TagDaoImpl
 * 
 */
public class TagDaoImpl extends DaoImpl<Tag, String> implements TagDao {
	
}
