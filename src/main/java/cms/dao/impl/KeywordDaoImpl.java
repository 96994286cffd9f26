package cms.dao.impl;

import cms.dao.KeywordDao;
import cms.entity.Keyword;

import fire.dao.impl.DaoImpl;

/**
 * KeywordDaoImpl
 * 
 */
public class KeywordDaoImpl extends DaoImpl<Keyword, String> implements KeywordDao {
	
}
