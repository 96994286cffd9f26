package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.Area;

/**
 * Service for Area entities keyed by String ids.
 */
public interface AreaService extends Service<Area, String> {

	/**
	 * 获取根地区列表
	 */
	List<Area> getRootList();
	
	/**
	 * 获取下级地区列表
	 * @param area 当前地区
	 * @param isDeny 是否排除隐藏地区
	 */
	List<Area> getChildrenList(Area area, boolean isDeny);

}
