package cms.service;

import cms.entity.Ad;

import fire.service.Service;

import java.util.List;

/**
 * 广告接口类
 * 
 */
public interface AdService extends Service<Ad, String> {
    
    /**
     * 获取广告区域列表
     * @param adareaId 广告区域编号
     * @return List<Ad> 广告列表
     */
    public List<Ad> getAdareaList(String adareaId);
    
    /**
     * 获取广告区域显示广告列表
     * @param adareaId 广告区域编号
     * @return List<Ad> 广告列表
     */
    public List<Ad> getAdareaShowList(String adareaId);

}
