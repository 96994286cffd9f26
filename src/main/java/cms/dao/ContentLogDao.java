package cms.dao;

import cms.entity.ContentLog;

import fire.dao.Dao;

import java.util.List;

/**
 * ContentLogDao
 *
 */
public interface ContentLogDao extends Dao<ContentLog, String> {
	/**
	 * 内容的全部日志, newest first
	 */
	List<ContentLog> getContentIdList(String contentId);
}
