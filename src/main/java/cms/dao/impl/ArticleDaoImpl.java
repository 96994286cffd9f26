package cms.dao.impl;

import cms.dao.ArticleDao;
import cms.entity.Article;

import fire.dao.impl.DaoImpl;

/**
 * ArticleDaoImpl
 * 
 */
public class ArticleDaoImpl extends DaoImpl<Article, String> implements ArticleDao {
	
}
