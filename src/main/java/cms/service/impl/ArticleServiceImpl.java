/*
 * Service for article records with no methods of its own; it only hands the cms article DAO to the
 * generic base service.
 */
package cms.service.impl;

import cms.dao.ArticleDao;
import cms.entity.Article;
import cms.service.ArticleService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

/**
 * 表 文章数据管理实现类
 */
@SuppressWarnings("serial") 
public class ArticleServiceImpl extends ServiceImpl<Article, String> implements ArticleService {
	
	private ArticleDao articleDao = (ArticleDao)FireImpl.getDaoImpl("cms", "articleDaoImpl");
	
	/**
	 * 构造方法
	 */
	public ArticleServiceImpl() {
		// If the DAO lookup in the field initializer returned null, this line throws
		// NullPointerException.
		articleDao.setAccess(ActionContext.getFireAccess());
		super.setDao(articleDao);
	}
	
}
