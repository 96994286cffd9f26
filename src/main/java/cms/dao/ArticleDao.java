package cms.dao;

import cms.entity.Article;

import fire.dao.Dao;

/**
 * ArticleDao
 *
 */
public interface ArticleDao extends Dao<Article, String> {

}
