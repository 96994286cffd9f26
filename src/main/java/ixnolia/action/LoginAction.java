package ixnolia.action;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.tools.Browser;

import ixnolia.entity.LoginLog;
import ixnolia.entity.User;
import ixnolia.service.LoginLogService;

/**
 * 登录/退出
 * <p>
 * Both loginUrl and loginAdminUrl lead here: /login.gen shows the form, /login!login.gen
 * checks it, /login!logout.gen ends the login.
 */
public class LoginAction extends UserCenter {
	private LoginLogService loginLogService = (LoginLogService) FireImpl.getServiceImpl("loginLogServiceImpl");

	@Override
	public String execute() {
		return INPUT;
	}

	/**
	 * Checks the account name and password by the user's salt, keeps the user in the session,
	 * writes a login log and goes on to redirectUrl (default the admin's own page). A refusal
	 * shows the form again with the error.
	 */
	public String login() {
		String username = getParameter("username");
		String password = getParameter("password");
		if (Grapes.isEmpty(username)) {
			addActionError(getMessageValue("usercenter.username_not_empty"));
			return INPUT;
		}
		if (Grapes.isEmpty(password)) {
			addActionError(getMessageValue("usercenter.password_not_empty"));
			return INPUT;
		}
		User user = userService.getUsername(username.toLowerCase());
		if (user == null) {
			addActionError(getMessageValue("usercenter.user_not_exist"));
			return INPUT;
		}
		if (!userService.getPassword(password, user.getSalt()).equals(user.getPassword())) {
			addActionError(getMessageValue("usercenter.password_error"));
			return INPUT;
		}
		// 锁定期限(分钟), 0 为直到解锁
		if (Grapes.getBoolean(user.getIsLock()) && (user.getLockExpiry() == 0 || user.getLockTime() + user.getLockExpiry() * 60000L > Dates.getTimeMillis())) {
			addActionError(getMessageValue("usercenter.user_is_lock"));
			return INPUT;
		}
		setSession(SESSION_USER_ID, user.getId());
		LoginLog log = new LoginLog();
		log.setUserId(user.getId());
		log.setIp(Browser.getIP(getRequest()));
		log.setTime(Dates.getTimeMillis());
		loginLogService.save(log);
		return redirect(Grapes.isEmpty(getRedirectUrl()) ? getContextPath() + "/admin/i_user!view.gen" : getRedirectUrl());
	}

	public String logout() {
		removeSession(SESSION_USER_ID);
		return redirect(loginUrl);
	}
}
