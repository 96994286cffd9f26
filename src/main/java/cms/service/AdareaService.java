package cms.service;

import cms.entity.Adarea;

import fire.service.Service;

/**
 * 广告区域接口类
 * 
 */
public interface AdareaService extends Service<Adarea, String> {

}
