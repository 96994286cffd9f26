package cms.dao;

import cms.entity.Comment;

import fire.dao.Dao;

import java.util.List;

/**
 * CommentDao
 *
 */
public interface CommentDao extends Dao<Comment, String> {
	/**
	 * 评论数量; each empty argument is left out of the filter
	 */
	Long getCount(String contentId, String userId, String ip, String username, Integer status);
	/**
	 * 内容的最新已审评论 (Comment.STATUS_PUBLISH), newest first; a count of 0 or null gives all
	 */
	List<Comment> getPublishList(String contentId, Integer count);
}
