package cms.dao;

import fire.dao.Dao;

import ixnolia.entity.Guestbook;

/**
 * GuestbookDao
 *
 */
public interface GuestbookDao extends Dao<Guestbook, String> {
	/**
	 * 留言数量. Called as (departmentIds, null, null, startDate, endDate) with dates "yyyy-MM-dd";
	 * each empty argument is left out of the filter.
	 */
	Long getCount(String departmentIds, String category, String status, String startDate, String endDate);
}
