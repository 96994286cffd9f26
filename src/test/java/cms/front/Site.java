package cms.front;

import cms.entity.Content;
import cms.entity.Node;
import cms.service.ContentService;
import cms.service.NodeService;

import fire.FireImpl;

import ixnolia.action.ActionContext;
import ixnolia.test.Web;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows for the front-site page tests, made through the program's services, and page helpers.
 */
class Site {
	static final String TAG = Web.uid();

	/** One access for the services that a test class makes, as a request has; close() gives it back */
	static void open() {
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
	}

	static void close() {
		ActionContext.removeContext();
	}

	/** A channel page (node.jsp) whose articles and surveys use the default show templates */
	static Node node(String parentId, String name, int isHide) {
		Node node = new Node();
		node.setParentId(parentId);
		node.setName(name);
		node.setAlias(name.toLowerCase());
		node.setTemplate("node.jsp");
		Map<String, String> models = new HashMap<String, String>();
		models.put("article", "article/show.jsp");
		models.put("survey", "survey/show.jsp");
		node.setModelMap(models);
		node.setIsHide(isHide);
		return ((NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl")).save(node);
	}

	/** A content published at the given time, open to comments */
	static Content content(Node node, String modelId, String title, long time) {
		Content content = new Content();
		content.setNodeId(node.getId());
		content.setModelId(modelId);
		content.setTitle(title);
		content.setStatus(Content.STATUS_PUBLISH);
		content.setIsComment(1);
		content.setTime(time);
		content.setPublishTime(time);
		return content;
	}

	static Content save(Content content) {
		return ((ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl")).save(content);
	}

	/** The first group of the pattern in the text */
	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : null;
	}
}
