package cms.service;

import cms.entity.Source;

import fire.service.Service;

/**
 * 内容来源接口类
 * 
 */
public interface SourceService extends Service<Source, String> {
    
    /**
     * 获得来源名称
     * @param name 来源名称
     * @return Source 内容来源
     */
    public Source getName(String name);
    
    /**
     * 更新来源名称
     * @param name 来源名称
     */
    public void updates(String name);

}
