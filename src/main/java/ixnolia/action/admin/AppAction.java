/*
 * Read-only admin views of App records: view() shows one by the inherited id and list() pages them
 * by the request's parameters. Both first require a login user, redirecting to loginUrl and
 * returning "error" if there is none, then require isAdminPurview().
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Grapes;

import ixnolia.action.UserCenter;
import ixnolia.entity.App;
import ixnolia.service.AppService;

public class AppAction extends UserCenter {	
	private AppService appService = (AppService) FireImpl.getServiceImpl("appServiceImpl");
	private App app;

	public String view() { //终端详情
		if (this.getLoginUser() == null) {
			this.setRedirectUrl(loginUrl);
			this.addActionError(this.getMessageValue("usercenter.login_operation"));
			return "error";
		} else if (!this.isAdminPurview()) {
			this.addActionError(this.getMessageValue("global.no_purview"));
			return "error";
		}
		if (Grapes.isEmpty(this.getParameter("id"))) {
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		// Loads with the inherited id field once the "id" parameter is known to be present.
		app = appService.get(id);
		if (app == null) {
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("app", app);
		return "view";
	}	
	
	public String list() {
		if (this.getLoginUser() == null) {
			this.setRedirectUrl(loginUrl);
			this.addActionError(this.getMessageValue("usercenter.login_operation"));
			return "error";
		} else if (!this.isAdminPurview()) {
			this.addActionError(this.getMessageValue("global.no_purview"));
			return "error";
		}
		pager = appService.findPager(this.getParameterMap(false), pager);
		setAttribute("pager", pager);
		return "list";
	}
	
}
