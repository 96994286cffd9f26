package cms.service;

import cms.entity.ContentTag;

import fire.service.Service;

/**
 * 内容标签接口类
 * 
 */
public interface ContentTagService extends Service<ContentTag, String> {

}
