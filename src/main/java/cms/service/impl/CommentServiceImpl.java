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
		// Access is set before setDao; ActionContext is read only here.
		commentDao.setAccess(ActionContext.getFireAccess());
		super.setDao(commentDao);
	}

	/**
	 * This is the full filter form, and the shorter overloads below fill the remaining arguments
	 * with null.
	 */
	@Override
	public Long getCount(String contentId, String nodeId, String model, String userId, Integer status) {
		return commentDao.getCount(contentId, nodeId, model, userId, status);
	}

	@Override
	public Long getCount(String userId, Integer status) {
		return commentDao.getCount(userId, null, null, null, status);
	}

	@Override
	public Long getCount(String userId) {
		return commentDao.getCount(userId, null, null, null, null);
	}

	@Override
	public List<Comment> getPublishList(String userId, Integer status) {
		return commentDao.getPublishList(userId, status);
	}
	
}
