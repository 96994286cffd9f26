package cms.service;

import cms.entity.ContentLog;

import fire.service.Service;

import java.util.List;

/**
 * 内容日志接口类
 * 
 */
public interface ContentLogService extends Service<ContentLog, String> {
    
    /**
     * 获取内容ID日志
     * @param contentId 内容编号
     * @return List<ContentLog> 日志列表
     */
    public List<ContentLog> getContentIdList(String contentId);

}
