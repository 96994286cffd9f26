/*
 * Service for node access-permission records that adds no methods and only sets up the generic
 * base service with the cms nodeAllow DAO.
 */
package cms.service.impl;

import cms.dao.NodeAllowDao;
import cms.entity.NodeAllow;
import cms.service.NodeAllowService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

/**
 * 表 内容节点访问授权管理实现类
 */
@SuppressWarnings("serial") 
public class NodeAllowServiceImpl extends ServiceImpl<NodeAllow, String> implements NodeAllowService {
	
	private NodeAllowDao nodeAllowDao = (NodeAllowDao)FireImpl.getDaoImpl("cms", "nodeAllowDaoImpl");
	
	/**
	 * 构造方法
	 */
	public NodeAllowServiceImpl() {
		// The DAO field is set before this constructor body runs, and it gets ActionContext access
		// first.
		nodeAllowDao.setAccess(ActionContext.getFireAccess());
		super.setDao(nodeAllowDao);
	}
	
}
