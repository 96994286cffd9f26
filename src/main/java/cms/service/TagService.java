package cms.service;

import cms.entity.Tag;

import fire.service.Service;

/**
 * 标签接口类
 * 
 */
public interface TagService extends Service<Tag, String> {
    
    /**
     * 获得标签名称
     * @param name 标签名称
     * @return Tag 内容标签
     */
    public Tag getName(String name);
    
    /**
     * 更新标签名称
     * @param name 标签名称
     */
    public void updates(String name);

}
