package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.TreeEntity;

/**
 * Service for the trees of Area, Dictionary and Department, keyed by String ids.
 */
public interface TreeService<T extends TreeEntity> extends Service<T, String> {

	/**
	 * 获取根节点列表
	 */
	List<T> getRootList();
	
	/**
	 * 获取下级节点列表
	 * @param node 当前节点
	 * @param isDeny 是否排除隐藏节点
	 */
	List<T> getChildrenList(T node, boolean isDeny);
	
	/**
	 * 获取下级节点列表; isAlias has no meaning outside cms nodes and changes nothing here.
	 */
	List<T> getChildrenList(T node, boolean isDeny, boolean isAlias);

}
