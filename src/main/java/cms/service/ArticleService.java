package cms.service;

import cms.entity.Article;

import fire.service.Service;

/**
 * 文章接口类
 * 
 */
public interface ArticleService extends Service<Article, String> {

}
