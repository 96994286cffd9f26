/*
 * Serves the comments of one content item: listing published comments as a page or as JSON,
 * reporting comment counts with the latest published comments, posting a new comment and adding
 * agree or disagree votes. Each action that needs a content item loads it by the "contentId"
 * parameter through contentService, and stops or skips work when the item is missing or its
 * isComment flag is 0. execute and json share listComments, which forces the status and sort order
 * of the query, then rewrites the IP, region and poster fields of each row. Every action answers
 * through json(...) or a template name.
 */
package cms.action;

import cms.entity.Comment;
import cms.entity.Content;
import cms.service.CommentService;
import cms.service.ContentService;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.tools.Browser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.entity.User;

public class CommentAction extends BaseView {
	private Content content;
	private Comment comment;
	/**
	 * Both services are looked up by module and implementation name once per action instance and
	 * shared by all of its methods.
	 */
	private ContentService contentService=(ContentService)FireImpl.getServiceImpl("cms","contentServiceImpl");//内容
	private CommentService commentService=(CommentService)FireImpl.getServiceImpl("cms","commentServiceImpl");//评论

	public String execute() {
		return listComments(false);
	}

	public String json() {
		return listComments(true);
	}
	/**
	 * 获取评论统计
	 * @return 返回JSON格式
	 */
	public String stat(){
		// Defaults give the response the same keys when contentId is absent or comments are
		// closed.
		Map<String,Object> map=new HashMap<>();
		map.put("count",0);//已审核评论数
		map.put("total",0);//总评论数
		map.put("list",null);//最新评论
		// The second argument, 10, is the fallback page size used for the latest-comments list.
		Integer size=Grapes.isInteger(getParameter("size"),10);
		if(Grapes.isNotEmpty(getParameter("contentId"))){//内容编号
			content=contentService.get(getParameter("contentId"));
			if(content!=null&&content.getIsComment()!=0){
				// count covers only STATUS_PUBLISH comments, while total counts comments of every
				// status.
				map.put("count",commentService.getCount(content.getId(),Comment.STATUS_PUBLISH));//已审核评论数
				map.put("total",commentService.getCount(content.getId()));//总评论数
				List<Comment> list=commentService.getPublishList(content.getId(),size);
				map.put("list",list);
			}
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"),map);
	}

	/**
	 * 发布评论
	 * @return 返回JSON格式
	 */
	public String post() {
		User user = getLoginUser();

		// The server clock is used unless the client sends its own "time" value.
		Long time=Dates.getTimeMillis();
		if(Grapes.isNotEmpty(getParameter("time"))) {
			time=Dates.parseLong(getParameter("time"));
		}
		String userId = null;
		String userName = null;
		String userAvatar = null;
		String nickname = null;
		String ip = Browser.getIP(getRequest());
		String region = ipseeker.getAddress(ip);
		String text = "";
		// Empty content is rejected before any content lookup, so the checks run in this order:
		// text, contentId, existence, comment flag.
		if (Grapes.isNotEmpty(getParameter("content"))) {
			text = Grapes.clearWord(getParameter("content"));
		} else {
			return json(false, getMessageValue("global.content_not_empty"));
		}
		String username=getParameter("username");
		// A "username" parameter wins; the logged-in user's name is used only when the parameter
		// is empty, and a guest who sends none leaves it empty.
		if(Grapes.isEmpty(username)&&user!=null){
			username=user.getUsername();
		}
		if(Grapes.isEmpty(getParameter("contentId"))){
			return json(false, getMessageValue("cms.content_id_not_empty"));
		}
		content=contentService.get(getParameter("contentId"));
		if(content==null) {
			return json(false, getMessageValue("cms.content_not_exist"));
		}
		if(content.getIsComment()==0) {
			return json(false, getMessageValue("cms.content_comment_is_close"));
		}
		comment = new Comment();
		comment.setDepartmentId(content.getDepartmentId());
		comment.setContentId(content.getId());
		comment.setQuote(getParameter("quote"));
		comment.setContent(text);
		comment.setAgree(0);
		comment.setDisagree(0);
		// listComments and stat only show STATUS_PUBLISH comments, so this initial status decides
		// whether the new comment is visible at once.
		comment.setStatus(Comment.STATUS);
		comment.setIp(ip);
		comment.setRegion(region);
		comment.setTime(time);
		// Guests get a null userId; the anonymous flag is 0 unless the parameter parses as an
		// integer.
		comment.setUserId(user==null?null:user.getId());
		comment.setUsername(username);
		comment.setAnonymous(Grapes.isInteger(getParameter("anonymous"), 0));
		// The saved object returned by the service replaces the local one and is what the response
		// carries.
		comment=commentService.save(comment);

		return json(true, getMessageValue("global.success"),comment);
	}

	/**
	 * 投票评论
	 * @return 返回JSON格式
	 */
	public String update(){
		if(Grapes.isEmpty(getParameter("id"))){
			return json(Action.Status.FALSE, getMessageValue("global.id_not_empty"));
		}
		if(Grapes.isEmpty(getParameter("genre"))){
			return json(Action.Status.FALSE, getMessageValue("global.parameter_not_empty"));
		}
		comment=commentService.get(id);
		if(comment==null){
			return json(Action.Status.FALSE, getMessageValue("global.data_not_exist"));
		}
		// The response returns the new tally; for example, an agree count of 4 becomes 5 and 5 is
		// returned.
		Integer value=0;
		// genre must be exactly "agree" or "disagree"; any other value is rejected without an
		// update.
		if("agree".equals(getParameter("genre"))){
			value=comment.getAgree()+1;
			comment.setAgree(value);
			commentService.update(comment);
		}else if("disagree".equals(getParameter("genre"))){
			value=comment.getDisagree()+1;
			comment.setDisagree(value);
			commentService.update(comment);
		}else{
			return json(Action.Status.FALSE, getMessageValue("global.parameter_error"));
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"),value);
	}

	/**
	 * 获取评论列表
	 * @param isJson 是否获取JSON数据
	 * @return 返回JSON格式或页面
	 */
	private String listComments(boolean isJson) {
		Map<String,String> parameter=getParameterMap(false);
		if(Grapes.isEmpty(getParameter("contentId"))){
			if(isJson){
				return json(Action.Status.FALSE, getMessageValue("cms.content_id_not_empty"));
			}
			addActionError(getMessageValue("cms.content_id_not_empty"));
			return "error";
		}
		// These override whatever the request sent, so a client cannot list unpublished comments
		// or change the order.
		parameter.put("status",Comment.STATUS_PUBLISH+"");
		parameter.put("orderBy","time");
		parameter.put("order","desc");
		pager=commentService.findPager(parameter,pager);
		if(pager.getResults()!=null){
			Map<String,Object> userMap=new HashMap<>();
			// The pager results are treated as rows of column maps through a raw cast.
			List<Map<String,Object>> list=(List<Map<String,Object>>)(List)pager.getResults();
			for(Map<String,Object> map:list){
				//处理IP地址和地区
				map.put("ip", Browser.hide((String)map.get("ip"),2));
				// The region keeps the text before its last space, with the remaining spaces
				// removed; for example, "A B C" becomes "AB".
				map.put("region",Grapes.substringBeforeLast((String)map.get("region")," ").replaceAll(" ",""));
				//获取用户信息
				if((int)map.get("anonymous")==1){
					map.put("userId",null);
					map.put("username",map.get("region")+" 网友");
				}else if(!isJson){
					String userId=(String)map.get("userId");
					if(!userMap.containsKey(userId)){
						userMap.put(userId, userService.get(userId));
					}
					map.put("user", userMap.get(userId));
				}
			}
			userMap=null;
		}
		if(isJson) {
			Map<String, Object> map = new HashMap<>();
			// page is the current page number, total the row count and count the number of pages.
			map.put("page", pager.getPageNumber());
			map.put("total", pager.getTotalCount());
			map.put("count", pager.getPageCount());
			map.put("list", pager.getResults());
			return json(Action.Status.TRUE, getMessageValue("global.success"), map);
		}
		setAttribute("pager", pager);
		setTemplate("comment.jsp");
		return "html";
	}
}
