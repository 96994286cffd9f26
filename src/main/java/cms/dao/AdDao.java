package cms.dao;

import cms.entity.Ad;

import fire.dao.Dao;

import java.util.List;

/**
 * AdDao
 *
 */
public interface AdDao extends Dao<Ad, String> {
	/**
	 * 广告位的全部广告
	 */
	List<Ad> getAdareaList(String adareaId);
	/**
	 * 广告位当前显示的广告: status 0 and now within startTime..endTime (an empty time is open)
	 */
	List<Ad> getAdareaShowList(String adareaId);
}
