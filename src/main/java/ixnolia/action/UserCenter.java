package ixnolia.action;

import fire.FireImpl;

import grapes.Files;
import grapes.Grapes;

import ipseeker.IPSeeker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.config.bean.Upload;
import ixnolia.entity.Admin;
import ixnolia.entity.AdminRole;
import ixnolia.entity.User;
import ixnolia.service.AdminRoleService;
import ixnolia.service.AdminService;
import ixnolia.service.AreaService;
import ixnolia.service.DepartmentService;
import ixnolia.service.PurviewService;
import ixnolia.service.UserDetailService;
import ixnolia.service.UserGroupService;
import ixnolia.service.UserService;
import ixnolia.service.UserTokenService;

/**
 * 用户中心
 * <p>
 * The login user and admin, purview, request id/ids and account checks for the actions that
 * need a user.
 */
public class UserCenter extends CoreAction {

	/** Session key of the login user's id */
	public static final String SESSION_USER_ID = "ixnolia.loginUserId";

	private static final String REGEX_USERNAME = "^[a-z][a-z0-9_]{2,19}$";
	private static final String REGEX_EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
	private static final String REGEX_MOBILE = "^1\\d{10}$";

	protected UserService userService = (UserService) FireImpl.getServiceImpl("userServiceImpl");
	protected AdminService adminService = (AdminService) FireImpl.getServiceImpl("adminServiceImpl");
	protected AdminRoleService adminRoleService = (AdminRoleService) FireImpl.getServiceImpl("adminRoleServiceImpl");
	protected UserDetailService userDetailService = (UserDetailService) FireImpl.getServiceImpl("userDetailServiceImpl");
	protected UserGroupService userGroupService = (UserGroupService) FireImpl.getServiceImpl("userGroupServiceImpl");
	protected UserTokenService userTokenService = (UserTokenService) FireImpl.getServiceImpl("userTokenServiceImpl");
	protected PurviewService purviewService = (PurviewService) FireImpl.getServiceImpl("purviewServiceImpl");
	protected AreaService areaService = (AreaService) FireImpl.getServiceImpl("areaServiceImpl");
	protected DepartmentService departmentService = (DepartmentService) FireImpl.getServiceImpl("departmentServiceImpl");
	protected IPSeeker ipseeker = IPSeeker.getInstance();

	protected String id;
	protected String[] ids;
	protected String loginUrl;
	protected String loginAdminUrl;

	private User loginUser;
	private Admin loginAdmin;

	@Override
	protected boolean begin() {
		boolean res = super.begin();
		// 登录页(LoginAction)
		loginUrl = getContextPath() + "/login.gen";
		loginAdminUrl = loginUrl;
		id = getParamAttr("id");
		ids = getParameterValues("ids");
		if (ids == null) {
			ids = new String[0];
		}
		return res;
	}

	/**
	 * 登录用户
	 * <p>
	 * Loaded once per request from the id in the session.
	 */
	protected User getLoginUser() {
		if (loginUser == null) {
			String userId = (String) getSession(SESSION_USER_ID);
			if (Grapes.isNotEmpty(userId)) {
				loginUser = userService.get(userId);
				if (loginUser != null) {
					loginUser.setUserDetail(userDetailService.get(userId));
				}
			}
		}
		return loginUser;
	}

	/**
	 * 登录用户的后台账号
	 * <p>
	 * Same id as the user; null for a plain user.
	 */
	protected Admin getLoginAdmin() {
		if (loginAdmin == null && getLoginUser() != null) {
			loginAdmin = adminService.get(getLoginUser().getId());
			if (loginAdmin != null && Grapes.isNotEmpty(loginAdmin.getDepartmentId())) {
				loginAdmin.setDepartment(departmentService.get(loginAdmin.getDepartmentId()));
			}
		}
		return loginAdmin;
	}

	/**
	 * 后台权限
	 * <p>
	 * The platform manager and the platform role always; another enabled admin when the purview
	 * of the role lists the action route (the action's class name).
	 */
	protected boolean isAdminPurview() {
		Admin admin = getLoginAdmin();
		if (admin == null) {
			return false;
		}
		if (Admin.PLAT_MANAGER_ID.equals(admin.getId())) {
			return true;
		}
		if (Grapes.getBoolean(admin.getIsDisabled())) {
			return false;
		}
		if (Admin.PLAT_ADMINROLE_ID.equals(admin.getRoleId())) {
			return true;
		}
		AdminRole role = Grapes.isEmpty(admin.getRoleId()) ? null : adminRoleService.get(admin.getRoleId());
		return role != null && Grapes.splitList(role.getPurview()).contains(getActionUri().getActionRoute());
	}

	/**
	 * 账号类型
	 * <p>
	 * "email", "mobile" or "username"; null when it is none of them.
	 */
	protected String getAccountType(String account) {
		if (Grapes.isEmpty(account)) {
			return null;
		}
		if (account.matches(REGEX_EMAIL)) {
			return "email";
		}
		if (account.matches(REGEX_MOBILE)) {
			return "mobile";
		}
		if (account.matches(REGEX_USERNAME)) {
			return "username";
		}
		return null;
	}

	/**
	 * 用户名格式及是否被他人使用
	 * <p>
	 * Returns "error" with an action error when the format is wrong or a user other than id has
	 * the name.
	 */
	protected String isRegexUsername(String id, String username) {
		return isRegexAccount(id, username, REGEX_USERNAME, Grapes.isEmpty(username) ? null : userService.getUsername(username));
	}

	protected String isRegexEmail(String id, String email) {
		return isRegexAccount(id, email, REGEX_EMAIL, Grapes.isEmpty(email) ? null : userService.getEmail(email));
	}

	protected String isRegexMobile(String id, String mobile) {
		return isRegexAccount(id, mobile, REGEX_MOBILE, Grapes.isEmpty(mobile) ? null : userService.getMobile(mobile));
	}

	private String isRegexAccount(String id, String value, String regex, User user) {
		if (Grapes.isEmpty(value) || !value.matches(regex)) {
			addActionError(getMessageValue("usercenter.account_type_error"));
			return ERROR;
		}
		if (user != null && !user.getId().equals(id)) {
			addActionError(getMessageValue("usercenter.account_exist", value));
			return ERROR;
		}
		return null;
	}

	/**
	 * 令牌
	 * <p>
	 * A hash of the id, time and expiry with a random salt.
	 */
	protected String tokenEncrypt(String id, Long time, Integer expiry) {
		return userService.getPassword(id + "|" + time + "|" + expiry, Grapes.uuid());
	}

	/**
	 * 保存上传文件
	 * <p>
	 * Each file by the upload config, one map per stored file (name from names or the original
	 * name, original, exte, size, path, url, plus fields). Refused files are left out; dir is not
	 * used (the config's rule names the folder).
	 */
	protected List<Map<String, Object>> getAttachment(String config, Map<String, Object> fields, List files, String[] names, String dir) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < files.size(); i++) {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) files.get(i);
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			items.add(item);
			List<Upload> uploads = getUploadRule(config, new HashMap<String, Object>(fields), items);
			if (Grapes.isEmpty(uploads)) {
				continue;
			}
			Upload upload = uploads.get(0);
			Map<String, Object> map = new HashMap<String, Object>(fields);
			int row = (Integer) item.get("row");
			map.put("name", names != null && row < names.length && Grapes.isNotEmpty(names[row]) ? names[row] : upload.getOriginal());
			map.put("original", upload.getOriginal());
			map.put("exte", upload.getExte());
			map.put("size", upload.getLength());
			map.put("path", upload.getPath());
			map.put("url", Grapes.isEmpty(upload.getPsnUrl()) ? getContextPath() + "/" + upload.getPath() : upload.getUrl());
			list.add(map);
		}
		return list;
	}

	/**
	 * 编辑器上传
	 * <p>
	 * Where the editor posts files and what the attach config allows.
	 */
	protected Object editorUpload() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("url", getContextPath() + "/upload!save.gen");
		Upload upload = getUploadConfig("attach");
		if (Grapes.isNotEmpty(upload)) {
			map.put("size", Files.getFileSizeUnit(upload.getSize()));
			map.put("pattern", upload.getPattern());
		}
		return map;
	}

	// Model actions override these (ContentAction); the result names are the defaults.
	protected String view() {
		return VIEW;
	}

	protected String add() {
		return INPUT;
	}

	protected String edit() {
		return INPUT;
	}

	protected String delete() {
		return SUCCESS;
	}
}
