package cms.service;

import cms.entity.CommendData;

import fire.service.Service;

import java.util.List;
import java.util.Map;

/**
 * 推荐数据接口类
 * 
 */
public interface CommendDataService extends Service<CommendData, String> {
    
    /**
     * 获取内容推荐列表
     * @param contentId 内容编号
     * @return List<Map<String, Object>> 推荐列表
     */
    public List<Map<String, Object>> getContentCommendList(String contentId);
    
    /**
     * 获取推荐数量
     * @param commendId 推荐编号
     * @return Long 推荐数量
     */
    public Long getCommendCount(String commendId);
    
    /**
     * 获取推荐排序列表
     * @param commendId 推荐编号
     * @return List<CommendData> 推荐数据列表
     */
    public List<CommendData> getCommendList(String commendId);
    
    /**
     * 获取推荐信息
     * @param commendId 推荐编号
     * @param contentId 内容编号
     * @return CommendData 推荐信息
     */
    public CommendData getCommendData(String commendId, String contentId);

}
