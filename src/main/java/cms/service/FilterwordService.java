package cms.service;

import cms.entity.Filterword;

import fire.service.Service;

/**
 * 过滤词语接口类
 * 
 */
public interface FilterwordService extends Service<Filterword, String> {

}
