package cms.service;

import cms.entity.Keyword;

import fire.service.Service;

/**
 * 关键字接口类
 * 
 */
public interface KeywordService extends Service<Keyword, String> {

}
