/*
 * Admin actions that list, edit, copy, save and delete template files on disk. The begin hook
 * builds the template root from the real path, result URI, an optional mobile/ folder and
 * CMSCommon's template prefix, then reads the parent folder and file name from the request. Each
 * file path is that root plus parent plus a name, and isInTemplatePath checks the canonical result
 * before any file is read, written, copied or deleted. The end hook sends the final parent to the
 * view, and readComment pulls the [comment] text used in lists and the edit form.
 */
package cms.action.admin;

import cms.util.CMSCommon;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.page.FilePage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixnolia.action.Action;
import ixnolia.action.ActionContext;
import ixnolia.action.admin.BaseAdmin;

public class TemplateAction extends BaseAdmin {

	/**
	 * Set in begin for each request; parent is the folder below templatePath, and fileName is the
	 * file inside it.
	 */
	private String templatePath, mobileDir, parent, fileName;

	@Override
	protected boolean begin() {
		boolean flag = super.begin();
		if (!flag)
			return flag;

		// Any non-empty mobile parameter switches the whole action to the mobile/ template tree.
		this.mobileDir = Grapes.isEmpty(getParameter("mobile")) ? "" : "mobile/";

		ActionContext context = ActionContext.getContext();
		this.templatePath = context.getRealPath() + context.getResultUri()	+ mobileDir + CMSCommon.getTemplatePrefix(true);

		this.parent = Grapes.isEmpty(getParameter("parent")) ? "": getParameter("parent");
		this.fileName = Grapes.isEmpty(getParameter("filename")) ? "": getParameter("filename");

		// 防止用户绕过权限全局控制
		if (Grapes.isNotEmpty(parent)) {
			String name = parent.toLowerCase();
			if (name.indexOf("web-inf") > 0)
				parent = "";
			if (name.indexOf("admin") > 0)
				parent = "";
			if (!isInTemplatePath(templatePath + parent))
				parent = "";
		}
		return true;
	}

	@Override
	protected void end() {
		// Runs after the action, so the view gets parent as begin may have reset it.
		setAttribute("parent", parent);
		super.end();
	}

	public String add() {
		return "input";
	}

	public String edit() {
		// Checks run in order: name given, path inside the root, file found, not a folder,
		// writable; each failure has its own message.
		if (Grapes.isEmpty(fileName)) {
			addActionError(getMessageValue("global.file_name_not_empty"));
			return "error";
		}
		if (!isInTemplatePath(templatePath + parent + fileName)) {
			addActionError(getMessageValue("global.file_not_exist"));
			return "error";
		}
		File file = Files.getFile(templatePath + parent + fileName);
		if (null == file) {
			addActionError(getMessageValue("global.file_not_exist"));
			return "error";
		}
		if (!file.isFile()) {
			addActionError(getMessageValue("global.file_is_dir"));
			return "error";
		}
		if (!file.canWrite()) {
			addActionError(getMessageValue("global.file_not_write"));
			return "error";
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", file.getName());
		map.put("comment", readComment(file));
		map.put("lastTime", file.lastModified());
		String text = Files.readFile(file);
		// The text goes through Grapes.unhtml here, and save applies Grapes.html to what comes
		// back.
		map.put("content", Grapes.isEmpty(text) ? "" : Grapes.unhtml(text));
		setAttribute("template", map);
		return "input";
	}

	public String list() {
		loadPager();
		return "list";
	}

	public String choose() {
		loadPager();
		return "choose";
	}

	public String copy() {
		if (Grapes.isEmpty(getParameter("name"))) { return json(Action.Status.FALSE,getMessageValue("global.file_name_not_empty")); }
		if (Grapes.isEmpty(getParameter("newname"))) { return json(Action.Status.FALSE, getMessageValue("global.file_name_not_empty")); }
		String name = getParameter("name");
		String newName = getParameter("newname");
		// The copy keeps the source's extension: name index.html with newname home.htm gives
		// home.html, and newname home also gives home.html. When name has no dot, newname is used
		// as given.
		if (name.lastIndexOf(".") != -1) {
			String extname = name.substring(name.lastIndexOf("."));
			if (newName.lastIndexOf(".") != -1) {
				newName = newName.substring(0, newName.lastIndexOf("."));
			}
			newName += extname;
		}
		String source = Files.format(templatePath + parent + name);
		String target = Files.format(templatePath + parent + newName);
		if (!isInTemplatePath(source) || !isInTemplatePath(target)) { return json(Action.Status.FALSE, getMessageValue("global.file_address_error")); }
		// Copying a file onto itself is refused; the compare ignores case.
		if (source.equalsIgnoreCase(target)) { return json(Action.Status.FALSE, getMessageValue("global.file_address_error")); }
		if (!Files.copy(source, target)) { return json(Action.Status.FALSE, getMessageValue("global.error")); }
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}

	public String delete() {
		for (String name : ids) {
			// Names resolving outside the root are skipped without an error, and the result of
			// each delete is not checked.
			if (!isInTemplatePath(templatePath + parent + name)) continue;
			File file = Files.getFile(templatePath + parent + name);
			if (null != file) {
				file.delete();
			}
		}
		return "success";
	}

	public String save() {
		if (Grapes.isEmpty(fileName)) {	return json(Action.Status.FALSE, getMessageValue("global.file_name_not_empty")); }
		String file = templatePath + parent + fileName;
		if (!isInTemplatePath(file)) { return json(Action.Status.FALSE, getMessageValue("global.file_address_error")); }
		// With isbak set, the current file is renamed to a .bak name stamped yyyyMMddHHmmss before
		// the new content is written, and a failed rename stops the save.
		boolean isbak = Grapes.isBoolean(getParameter("isbak"));
		if (isbak) {	// 设置了备份为bak
			String bakfile = Files.getName(file) + "_"+ Dates.getDateTime("yyyyMMddHHmmss") + ".bak";
			if (!Files.rename(file, bakfile)) {	return json(Action.Status.FALSE, getMessageValue("global.file_bak_error")); }
		}
		if (!Files.writeFile(file, Grapes.html(getParameter("content")))) {
			return json(Action.Status.FALSE, getMessageValue("global.file_save_error"));
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}

	private void loadPager() {
		String root = templatePath + parent;
		FilePage filePage = new FilePage();
		filePage.setPager(pager);
		pager = filePage.getResults(root, "*", "all", "name desc");
		// Only entries that are files get a comment; folders keep just the fields FilePage
		// returns.
		if (pager.getResults() != null) {
			for (Map<String, Object> map : (List<Map<String, Object>>) (List) pager.getResults()) {
				File file = Files.getFile(root + map.get("name"));
				if (file.isFile()) {
					map.put("comment", readComment(file));
				}
			}
		}
		setAttribute("pager", pager);
	}

	/**
	 * Canonical paths fold in .. and links before comparing. The separator check means a base
	 * /t/tpl accepts /t/tpl/a.html but not /t/tpl2/a.html, and any IOException counts as outside.
	 */
	private boolean isInTemplatePath(String path) {
		try {
			String base = new File(templatePath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static String readComment(File file) {
		// Case-insensitive and non-greedy, so only the first [comment]...[/comment] pair on one
		// line is taken; the dot does not cross line breaks.
		String regEx = "(?i)\\[comment\\](.+?)\\[\\/comment\\]";
		String text = Files.readFile(file);
		// An empty file, or one with no match, gives null.
		if (Grapes.isEmpty(text))
			return null;
		Matcher matcher = Pattern.compile(regEx).matcher(text);
		if (matcher.find()) {
			return matcher.group(1);
		} else {
			return null;
		}
	}

}
