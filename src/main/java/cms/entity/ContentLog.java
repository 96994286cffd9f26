/*
 * Entity recording one action taken on a content item: which content, the action code, free-form
 * info, the client IP, a time value and the acting user's id. The ACTION_* strings are the action
 * codes. ACTION_COLOR maps each of them to a display color name and is filled once, when the class
 * loads.
 */
package cms.entity;

import fire.entity.Entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容日志类
 * 
 */
public class ContentLog extends Entity {
	private static final long serialVersionUID = 1L;
	
	// ACTION策略
	public static final String ACTION_ADD = "add"; // 新增
	public static final String ACTION_EDIT = "edit"; // 编辑
	public static final String ACTION_AUDIT = "audit"; // 审核
	public static final String ACTION_CHECKED = "checked"; // 检查
	public static final String ACTION_REMOVE = "remove"; // 删除
	public static final String ACTION_RESTORE = "restore"; // 还原
	public static final String ACTION_HTML = "html"; // 静态化
	public static final String ACTION_REFERENCE = "reference"; // 引用
	public static final String ACTION_MOVE = "move"; // 移动
	public static final String ACTION_PUBLISH = "publish"; // 发布
	public static final String ACTION_UNPUBLISH = "unpublish"; // 取消
	public static final String ACTION_LOCK = "lock"; // 锁定
	public static final String ACTION_UNLOCK = "unlock"; // 解锁
	public static final String ACTION_COMMEND = "commend"; // 推荐
	public static final String ACTION_UNCOMMEND = "uncommend"; // 撤销推荐
	public static final String ACTION_SPECIAL = "special"; // 专题
	public static final String ACTION_UNSPECIAL = "unspecial"; // 撤销专题
	
	// ACTION颜色
	public static final Map<String, String> ACTION_COLOR = new HashMap<String, String>();
	
	protected String contentId; // 内容ID
	/**
	 * The setter accepts any string, and a value outside the ACTION_* codes has no entry in
	 * ACTION_COLOR, so a color lookup for it returns null.
	 */
	protected String action; // 动作
	protected String info; // 信息
	protected String ip; // IP
	protected Long time; // 时间
	protected String userId; // 用户ID
	
	static {
		// Runs once at class initialization and fills all 17 action codes, one entry each. Colors
		// repeat across codes: for example remove, unpublish and lock all map to red, while
		// publish, unlock, edit and html map to green. A color therefore cannot be mapped back to
		// a single action.
		ACTION_COLOR.put(ACTION_ADD, "blue");
		ACTION_COLOR.put(ACTION_EDIT, "green");
		ACTION_COLOR.put(ACTION_AUDIT, "yellow");
		ACTION_COLOR.put(ACTION_CHECKED, "purple");
		ACTION_COLOR.put(ACTION_REMOVE, "red");
		ACTION_COLOR.put(ACTION_RESTORE, "blue");
		ACTION_COLOR.put(ACTION_HTML, "green");
		ACTION_COLOR.put(ACTION_REFERENCE, "yellow");
		ACTION_COLOR.put(ACTION_MOVE, "purple");
		ACTION_COLOR.put(ACTION_PUBLISH, "green");
		ACTION_COLOR.put(ACTION_UNPUBLISH, "red");
		ACTION_COLOR.put(ACTION_LOCK, "red");
		ACTION_COLOR.put(ACTION_UNLOCK, "green");
		ACTION_COLOR.put(ACTION_COMMEND, "yellow");
		ACTION_COLOR.put(ACTION_UNCOMMEND, "purple");
		ACTION_COLOR.put(ACTION_SPECIAL, "yellow");
		ACTION_COLOR.put(ACTION_UNSPECIAL, "purple");
	}
	
	public String getContentId() {
		return contentId;
	}
	
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	public String getAction() {
		return action;
	}
	
    public void setAction(String action) {
		this.action = action;
	}

	public String getInfo() {
		return info;
	}
	
	public void setInfo(String info) {
		this.info = info;
	}
	
	public String getIp() {
		return ip;
	}
	
    public void setIp(String ip) {
		this.ip = ip;
	}

	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	public String getUserId() {
		return userId;
	}
	
    public void setUserId(String userId) {
		this.userId = userId;
	}

    @Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		return b
		.append(this.getClass().getSimpleName())
		.append("[id=").append(id)
		.append(",contentId=").append(contentId)
		.append(",action=").append(action)
		.append(",info=").append(info)
		.append(",ip=").append(ip)
		.append(",time=").append(time)
		.append(",userId=").append(userId)
		.append("]").toString();
	}

}
