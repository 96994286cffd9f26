package cms.dao.impl;

import cms.dao.ContentTagDao;
import cms.entity.ContentTag;

import fire.dao.impl.DaoImpl;

/**
 * ContentTagDaoImpl
 * 
 */
public class ContentTagDaoImpl extends DaoImpl<ContentTag, String> implements ContentTagDao {
	
}
