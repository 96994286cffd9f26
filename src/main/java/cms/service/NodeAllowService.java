package cms.service;

import cms.entity.NodeAllow;

import fire.service.Service;

/**
 * 栏目权限接口类
 * 
 */
public interface NodeAllowService extends Service<NodeAllow, String> {

}
