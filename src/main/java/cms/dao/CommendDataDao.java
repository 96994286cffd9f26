package cms.dao;

import cms.entity.CommendData;

import fire.dao.Dao;

import java.util.List;
import java.util.Map;

/**
 * CommendDataDao
 *
 */
public interface CommendDataDao extends Dao<CommendData, String> {
	/**
	 * 内容所在的推荐位数据, rows as maps (key "commendId")
	 */
	List<Map<String, Object>> getContentCommendList(String contentId);
	/**
	 * 推荐位的数据数量
	 */
	Long getCommendCount(String commendId);
	/**
	 * 推荐位的全部数据
	 */
	List<CommendData> getCommendList(String commendId);
	/**
	 * 推荐位中某一内容的数据, or null
	 */
	CommendData getCommendData(String commendId, String contentId);
}
