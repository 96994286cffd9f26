package ixnolia.service;

import fire.service.Service;

import grapes.page.Pager;

import java.util.List;
import java.util.Map;

import ixnolia.entity.Ums;

/**
 * Service for Ums entities keyed by String ids.
 */
public interface UmsService extends Service<Ums, String> {

	/**
	 * 获取用户短信列表
	 * @param map userId 用户ID, id 会话ID(可选)
	 * @return List<Ums> 短信列表
	 */
	List<Ums> listAll(Map<String, String> map);
	
	/**
	 * 获取用户会话分页
	 * @param map userId 用户ID
	 * @param pager 分页
	 * @return Pager 会话分页
	 */
	Pager listPager(Map<String, String> map, Pager pager);

}
