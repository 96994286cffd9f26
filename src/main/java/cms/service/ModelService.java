package cms.service;

import cms.entity.Model;

import fire.service.Service;

import java.util.List;

/**
 * 模型接口类
 * 
 */
public interface ModelService extends Service<Model, String> {
    
    /**
     * 获得模型列表
     * @param isDisabled 是否禁用
     * @return List<Model> 模型列表
     */
    public List<Model> getList(Integer isDisabled);

}
