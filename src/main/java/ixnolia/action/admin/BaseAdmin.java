package ixnolia.action.admin;

import ixnolia.action.UserCenter;
import ixnolia.entity.Admin;
import ixnolia.entity.TreeEntity;

public class BaseAdmin extends UserCenter
{
	@Override
	protected boolean begin()
	{
		// Parent checks run first; a failure there ends the request with the parent's own result.
		boolean $b = super.begin();
		if (!$b) return $b;
		// 未登录检测
		if (this.getLoginUser() == null)
		{
			// Users who are not logged in are sent to the admin login page instead of only being
			// refused.
			this.setRedirectUrl(this.loginAdminUrl);
			this.addActionError(this.getMessageValue("usercenter.login_operation"));
			return false;
		}
		// Being logged in is not enough; the user must also hold admin rights.
		if (! this.isAdminPurview())
		{
			this.addActionError(this.getMessageValue("global.no_purview"));
			return false;
		}
		return true;
	}
	
	@Override
	protected void end()
	{
		this.setAttribute("platManager", this.getPlatManager()); // 是否是平台管理员
		this.setAttribute("platAdminRole", this.getPlatAdminRole()); // 是否是平台管理员角色
		this.setAttribute("platAdmin", this.getPlatAdmin()); // 是否是平台超级管理员（平台管理员 或者 平台管理员角色）
		super.end();
	}
	
	/**
	 * 是否是平台管理员
	 * @return
	 */
	protected boolean getPlatManager()
	{
		if (this.getLoginAdmin()!=null && Admin.PLAT_MANAGER_ID.equalsIgnoreCase(this.getLoginAdmin().getId())) return true;
		else return false;
	}
	
	/**
	 * 是否是平台管理员角色
	 * @return
	 */
	protected boolean getPlatAdminRole()
	{
		if (this.getLoginAdmin()!=null && Admin.PLAT_ADMINROLE_ID.equalsIgnoreCase(this.getLoginAdmin().getRoleId())) return true;
		else return false;
	}
	
	/**
	 * 是否是平台超级管理员（平台管理员 或者 平台管理员角色）
	 * @return
	 */
	protected boolean getPlatAdmin()
	{
		if (! (this.getPlatManager() || this.getPlatAdminRole())) return false;
		else return true;
	}

	/** True when parent is the entry named by id or one of its descendants, which cannot become its parent */
	protected boolean isSubtree(TreeEntity parent)
	{
		return parent != null && ("," + parent.getPath() + ",").indexOf("," + this.id + ",") >= 0;
	}
}
