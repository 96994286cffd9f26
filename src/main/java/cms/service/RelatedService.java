package cms.service;

import cms.entity.Related;

import fire.service.Service;

import java.util.List;

/**
 * 相关数据接口类
 * 
 */
public interface RelatedService extends Service<Related, String> {
    
    /**
     * 获取内容相关列表
     * @param contentId 内容编号
     * @return List<Related> 相关列表
     */
    public List<Related> getRelatedList(String contentId);
    
    /**
     * 获取内容关联数据
     * @param contentId 内容编号
     * @param relatedId 相关编号
     * @return Related 相关数据
     */
    public Related getRelatedData(String contentId, String relatedId);
    
}
