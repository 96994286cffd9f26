package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.Dictionary;

/**
 * Service for Dictionary entities keyed by String ids.
 */
public interface DictionaryService extends Service<Dictionary, String> {

	/**
	 * 获取根字典列表
	 */
	List<Dictionary> getRootList();
	
	/**
	 * 获取下级字典列表
	 * @param dictionary 当前字典
	 * @param isDeny 是否排除隐藏字典
	 */
	List<Dictionary> getChildrenList(Dictionary dictionary, boolean isDeny);
	
	/**
	 * 获取下级字典列表; isAlias has no meaning outside cms nodes and changes nothing here.
	 */
	List<Dictionary> getChildrenList(Dictionary dictionary, boolean isDeny, boolean isAlias);

}
