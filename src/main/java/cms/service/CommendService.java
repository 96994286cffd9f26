package cms.service;

import cms.entity.Commend;

import fire.service.Service;

/**
 * 推荐接口类
 * 
 */
public interface CommendService extends Service<Commend, String> {
    
}
