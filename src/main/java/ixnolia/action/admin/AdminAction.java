/*
 * Manages back-office admin accounts, each being a User and an Admin row that share one id, with a
 * UserDetail also created by save(). list() pages the Admin rows and attaches the matching user
 * and role to each result map, and choose() reuses it for another view. save() checks the input in
 * a fixed order and writes nothing until every check passes; update() rewrites the user and then
 * updates or creates the Admin row. The fields user, admin, userDetail and department hold the
 * last entity an action loaded or built.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.tools.Browser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.Admin;
import ixnolia.entity.AdminRole;
import ixnolia.entity.Department;
import ixnolia.entity.User;
import ixnolia.entity.UserDetail;
import ixnolia.service.DepartmentService;
import ixnolia.service.UserDetailService;

public class AdminAction extends BaseAdmin {
	private User user;
	private UserDetail userDetail;
	private Admin admin;
	/**
	 * Services are looked up by bean name once, when the action is built.
	 */
	private UserDetailService userDetailService = (UserDetailService) FireImpl.getServiceImpl("userDetailServiceImpl");
	private DepartmentService departmentService = (DepartmentService) FireImpl.getServiceImpl("departmentServiceImpl");
	private Department department;

	public String add() { //后台用户添加
		setAttribute("adminRoleList", adminRoleService.getList());
		return "input";
	}

	public String edit() { //后端用户修改
		if (Grapes.isEmpty(this.getParameter("id"))) {
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}

		// Loads by the inherited id field after checking the "id" parameter; a missing user is
		// still passed on to the view as null.
		user = userService.get(id);
		setAttribute("user", user);

		admin = adminService.get(id);
		if (admin != null) {
			// Attaches the Department object so the edit view can show it, not just the stored
			// departmentId.
			admin.setDepartment(departmentService.get(admin.getDepartmentId()));
		}
		setAttribute("admin", admin);
		setAttribute("adminRoleList", adminRoleService.getList());
		return "edit";
	}

	public String list() { //后台用户列表
		Map<String, String> paramsMap = this.getParameterMap(false);	

		String orderBy = this.getParameter("orderBy");		
		if (Grapes.isEmpty(orderBy)) {
			// Used only when the request gives no orderBy (one column: findPager quotes it).
			paramsMap.put("orderBy", "time");
			// Admin.time holds the creation millis set in save(), so the default listing shows the
			// newest admins first.
			paramsMap.put("order", "desc");
		}

		pager = adminService.findPager(paramsMap, pager);
		if (pager.getResults() != null) {
			User userTmp = null;
			AdminRole adminRole = null;
			// Caches per page, so an id or role repeated across rows is fetched once.
			Map<String, User> userMap = new HashMap<String, User>();	
			Map<String, AdminRole> adminRoleMap = new HashMap<String, AdminRole>();	
			
			// Each result row is a map whose "id" and "roleId" are strings.
			for (Map<String, Object> map : (List<Map<String, Object>>) pager.getResults()) {
				String id = (String) map.get("id");
				String roleId = (String) map.get("roleId");
				// containsKey rather than a null check, so a lookup that returned null is also
				// cached and not repeated.
				if (!userMap.containsKey(id)) {
					userTmp = userService.get(id);
					userMap.put(id, userTmp);
				}
				map.put("user", userMap.get(id));
				if (!adminRoleMap.containsKey(roleId)) {
					adminRole = adminRoleService.get(roleId);
					adminRoleMap.put(roleId, adminRole);
				}
				map.put("adminRole", adminRoleMap.get(roleId));
			}
		}
		setAttribute("pager", pager);
		setAttribute("adminRoleList", adminRoleService.getList());
		return "list";
	}

	public String choose() { //选择后台人员列表
		// Only the attributes list() sets are wanted; its return value is replaced by the "choose"
		// view.
		this.list();
		return "choose";
	}

	public String delete() { //后台用户删除
		// Rejects a batch whose size reaches the total count, e.g. 3 ids with 3 admins gives
		// "error" while 2 ids go on; no row has been deleted when this fails.
		if (ids.length >= adminService.getCount()) {
			this.addActionError(this.getMessageValue("global.retain_one_data"));
			return "error";
		}
		for (String id : ids) {
			// PLAT_MANAGER_ID is skipped silently, so a batch holding it still returns "success".
			if (!id.equals(Admin.PLAT_MANAGER_ID)) {
				adminService.delete(id); //删除后台用户
			}
		}

		return "success";
	}

	public String disabled() { //后台人员禁止
		// Same count guard as delete(); undisabled() below has none.
		if (ids.length >= adminService.getCount()) {
			this.addActionError(this.getMessageValue("global.retain_one_data"));
			return "error";
		}
		for (String id : ids) {
			// Ids that match no admin are skipped without an error.
			admin = adminService.get(id); //判断用户ID是否存在
			if (admin != null) {
				admin.setIsDisabled(1);
				adminService.update(admin); //更新后台用户信息
			}
		}
		return "success";
	}

	public String undisabled() { //后台人员取消禁止
		for (String id : ids) {
			admin = adminService.get(id); //判断用户ID是否存在
			if (admin != null) {
				admin.setIsDisabled(0);
				adminService.update(admin); //修改后台人员信息
			}
		}
		return "success";
	}

	public String save() {
		String adminRoleId = null;
		String departmentId = null;
		String name = null;
		String mobile = null;
		String email = null;
		String remark = null;
		String username = null;
		String nickname = null;
		String password = null;
		String salt = null;
		// One timestamp feeds both User.regTime and Admin.time, so the two rows carry identical
		// creation millis.
		long regTime = Dates.getTimeMillis();
		String regIp = Browser.getIP(this.getRequest());
		int isDisabled = 0;
		int isRepeated = 0;
		
		AdminRole adminRole = null;
		if (Grapes.isNotEmpty(this.getParameter("roleId"))) {
			adminRole = adminRoleService.get(this.getParameter("roleId"));
		}

		if (adminRole == null) { //如果后台用户角色为空时，则获取默认角色
			adminRole = adminRoleService.getIsDefault();
		}
		// If neither the given role nor a default role exists, the admin is saved with a null
		// roleId.
		if (adminRole != null) adminRoleId = adminRole.getId();
		
		// Department is optional, but a given id that matches nothing stops the save.
		if (Grapes.isNotEmpty(this.getParameter("departmentId"))) {
			department = departmentService.get(this.getParameter("departmentId"));
			if (department == null) {
				this.addActionError(this.getMessageValue("usercenter.department_not_exist"));
				return "error";
			}
			departmentId = department.getId();
		}

		if (Grapes.isEmpty(this.getParameter("name"))) {
			this.addActionError(this.getMessageValue("usercenter.name_not_empty"));
			return "error";
		}
		name = this.getParameter("name");
		remark = this.getParameter("remark");

		// Missing or non-numeric flags fall back to 0.
		isRepeated = Grapes.isInteger(this.getParameter("isRepeated"), 0);
		isDisabled = Grapes.isInteger(this.getParameter("isDisabled"), 0);
		nickname = name;

		if (Grapes.isEmpty(this.getParameter("password"))) {
			this.addActionError(this.getMessageValue("usercenter.password_not_empty"));
			return "error";
		}
		password = this.getParameter("password");

		// Username is lowercased before validation and storage, e.g. "Alice" is checked and saved
		// as "alice".
		username = Grapes.isEmpty(this.getParameter("username")) ? null : this.getParameter("username").toLowerCase();
		if (Grapes.isEmpty(username)) {
			this.addActionError(this.getMessageValue("usercenter.username_not_empty"));
			return "error";
		}

		// Any "error" from these checks (compared case-insensitively) ends save() before any row
		// is written.
		String result = this.isRegexUsername(null, username);
		if ("error".equalsIgnoreCase(result)) {
			return "error";
		}

		email = Grapes.isEmpty(this.getParameter("email")) ? null : this.getParameter("email").toLowerCase();
		if (Grapes.isEmpty(email)) {
			this.addActionError(this.getMessageValue("usercenter.email_not_empty"));
			return "error";
		}
		result = this.isRegexEmail(null, email);

		if ("error".equalsIgnoreCase(result)) {	
			return "error";
		}

		mobile = Grapes.isEmpty(this.getParameter("mobile")) ? null : this.getParameter("mobile");
		if (Grapes.isEmpty(mobile)) {
			this.addActionError(this.getMessageValue("usercenter.mobile_not_empty"));
			return "error";
		}
		result = this.isRegexMobile(null, mobile);

		if ("error".equalsIgnoreCase(result)) {
			return "error";
		}

		// A fresh salt per user; the stored password is the service's derivation of the raw
		// password with that salt, and the salt is kept on the row beside it.
		salt = userService.getSalt();
		user = new User();
		user.setPassword(userService.getPassword(password, salt));
		user.setSalt(salt);	
		user.setUsername(username);
		user.setEmail(email);			
		// Email and mobile are marked verified and the group set to "1" directly, with no
		// verification step.
		user.setEmailVerify(1);
		user.setMobile(mobile);
		user.setMobileVerify(1);
		user.setGroupId("1");
		// Records the logged-in user as the inviter; this call needs a login user to be present.
		user.setInvite(this.getLoginUser().getId());
		user.setIsRepeated(isRepeated);
		user.setRegIp(regIp);
		user.setRegTime(regTime);
		user = userService.save(user);	
		
		// The detail row is made only when saving returned an id, but the Admin row below is
		// created either way with user.getId().
		if (Grapes.isNotEmpty(user.getId())) {
			userDetail = new UserDetail();
			userDetail.setId(user.getId());
			userDetail.setNickname(nickname);
			userDetail = userDetailService.save(userDetail);
		}

		admin = new Admin();
		admin.setId(user.getId());
		admin.setName(name);			
		admin.setRoleId(adminRoleId);
		admin.setDepartmentId(departmentId);
		admin.setTime(regTime);
		admin.setRemark(remark);
		admin.setIsDisabled(isDisabled);
		admin = adminService.save(admin);

		return "success";
	}

	/**
	 * The user is saved only after the role, department and name checks, so an "error" leaves
	 * the email, mobile and group unchanged.
	 */
	public String update() {
		// Fields left blank in the request keep their stored values, except role, department,
		// remark and isDisabled, which are always rewritten.
		String adminRoleId = null;
		String departmentId = null;
		String name = null;
		String mobile = null;
		String email = null;
		String remark = null;		
		int isDisabled = 0;	
		int isRepeated = 0;

		if (Grapes.isEmpty(this.getParameter("id"))) {
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}

		user = userService.get(id);
		if (user == null) {
			this.addActionError(this.getMessageValue("global.user_not_exist"));
			return "error";
		}

		// Forces the edited user into group "1"; this only reaches storage with the update further
		// down.
		if (!"1".equals(user.getGroupId())) {
			user.setGroupId("1");
		}

		// A blank email keeps the stored one; a given email is lowercased and checked with this
		// user's id before it is set.
		email = Grapes.isEmpty(this.getParameter("email")) ? null : this.getParameter("email").toLowerCase();
		if (Grapes.isNotEmpty(email)) {
			String result = this.isRegexEmail(id, email);
			if ("error".equalsIgnoreCase(result)) {
				return "error";
			}
			user.setEmail(email);
		}

		mobile = Grapes.isEmpty(this.getParameter("mobile")) ? null : this.getParameter("mobile");
		if (Grapes.isNotEmpty(mobile)) {
			String result = this.isRegexMobile(id, mobile);
			if ("error".equalsIgnoreCase(result)) {
				return "error";
			}
			user.setMobile(mobile);
		}

		// isRepeated changes only when the parameter is present; a non-numeric value becomes 0.
		if (Grapes.isNotEmpty(this.getParameter("isRepeated"))) {
			isRepeated = Grapes.isInteger(this.getParameter("isRepeated"), 0);
			user.setIsRepeated(isRepeated);
		}

		AdminRole adminRole = null;
		if (Grapes.isNotEmpty(this.getParameter("roleId"))) {
			adminRole = adminRoleService.get(this.getParameter("roleId"));
		}

		// A blank or unknown roleId replaces the admin's current role with the default role, not
		// the previous one.
		if (adminRole == null) {
			adminRole = adminRoleService.getIsDefault();
		}

		if (adminRole != null) {
			adminRoleId = adminRole.getId();
		}

		// A blank departmentId leaves departmentId null, which clears the admin's department
		// below.
		if (Grapes.isNotEmpty(this.getParameter("departmentId"))) {
			department = departmentService.get(this.getParameter("departmentId"));
			if (department == null) {
				this.addActionError(this.getMessageValue("usercenter.department_not_exist"));
				return "error";
			}
			departmentId = department.getId();
		}

		if (Grapes.isEmpty(this.getParameter("name"))) {
			this.addActionError(this.getMessageValue("usercenter.name_not_empty"));
			return "error";
		}
		name = this.getParameter("name");
		remark = this.getParameter("remark");
		// Absent isDisabled parses to 0, so an update without it re-enables the admin.
		isDisabled = Grapes.isInteger(this.getParameter("isDisabled"), 0);

		userService.update(user);

		// A user without an Admin row gets one here, stamped with the current time instead of the
		// registration time.
		admin = adminService.get(id);
		if (admin == null) {
			admin = new Admin();
			admin.setId(user.getId());
			admin.setRoleId(adminRoleId);
			admin.setDepartmentId(departmentId);
			admin.setName(name);		
			admin.setTime(Dates.getTimeMillis());
			admin.setRemark(remark);
			admin.setIsDisabled(isDisabled);
			admin = adminService.save(admin);
		} else {
			admin.setRoleId(adminRoleId);
			admin.setDepartmentId(departmentId);
			admin.setName(name);
			admin.setRemark(remark);
			admin.setIsDisabled(isDisabled);
			adminService.update(admin);
		}
		return "success";
	}

	/**
	 * Created on first access so callers of the getter never get null.
	 */
	protected User getUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	protected UserDetail getUserDetail() {
		if (userDetail == null) {
			userDetail = new UserDetail();
		}
		return userDetail;
	}

	protected Admin getAdmin() {
		if (admin == null) {
			admin = new Admin();
		}
		return admin;
	}

}
