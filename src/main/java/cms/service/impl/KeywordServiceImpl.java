/*
 * Service for keyword records with no extra methods; it just gives the cms keyword DAO to the
 * generic base service.
 */
package cms.service.impl;

import cms.dao.KeywordDao;
import cms.entity.Keyword;
import cms.service.KeywordService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

/**
 * 表 网站内容关键字管理实现类
 */
@SuppressWarnings("serial") 
public class KeywordServiceImpl extends ServiceImpl<Keyword, String> implements KeywordService {
	
	private KeywordDao keywordDao = (KeywordDao)FireImpl.getDaoImpl("cms", "keywordDaoImpl");
	
	/**
	 * 构造方法
	 */
	public KeywordServiceImpl() {
		// The DAO receives the current access before setDao passes it to the base class.
		keywordDao.setAccess(ActionContext.getFireAccess());
		super.setDao(keywordDao);
	}
	
}
