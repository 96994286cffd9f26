/*
 * Service for comments: its three getCount overloads all reach a single DAO count method, and the
 * shorter ones fill the omitted filters with null. It also exposes a published-list query limited
 * by a count.
 */
package cms.service.impl;

import cms.dao.CommentDao;
import cms.entity.Comment;
import cms.service.CommentService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

/**
 * 表 评论管理实现类
 */
@SuppressWarnings("serial") 
public class CommentServiceImpl extends ServiceImpl<Comment, String> implements CommentService {
	
	private CommentDao commentDao = (CommentDao)FireImpl.getDaoImpl("cms", "commentDaoImpl");
	
	/**
	 * 构造方法
	 */
	public CommentServiceImpl() {
		// The DAO is set up with ActionContext access before the base class is given it.
		commentDao.setAccess(ActionContext.getFireAccess());
		super.setDao(commentDao);
	}

	@Override
	public Long getCount(String contentId, String userId, String ip, String name, Integer status) {
		return commentDao.getCount(contentId, userId, ip, name, status);
	}

	@Override
	public Long getCount(String contentId, Integer status) {
		// userId, ip and name are passed as null, so only contentId and status are given to the
		// DAO.
		return commentDao.getCount(contentId, null, null, null, status);
	}

	@Override
	public Long getCount(String contentId) {
		// Every filter except contentId is null here, status included.
		return commentDao.getCount(contentId, null, null, null, null);
	}

	@Override
	public List<Comment> getPublishList(String contentId, Integer count) {
		// count is passed through unchanged as the size argument, and no default is applied when
		// it is null.
		return commentDao.getPublishList(contentId, count);
	}
	
}
