/*
 * Serves the login user's own account pages: a profile view, a JSON password change, and a paged
 * list of the user's login log entries. The password change verifies the old password against the
 * stored hash and salt before storing a new hash under a fresh salt.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Grapes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.User;
import ixnolia.service.LoginLogService;

/**
 * 用户登录
 *
 */
public class IUserAction extends BaseAdmin {
    private LoginLogService loginLogService = (LoginLogService) FireImpl.getServiceImpl("loginLogServiceImpl");
    private User loginUser;
    
    public String view() {
        loginUser = getLoginUser();
        setAttribute("user", loginUser);
        setAttribute("admin", getLoginAdmin());
        return "view";
    }
    
    public String password() {
        return "password";
    }
    
    public String passwordUpdate() {
        boolean status = false; Object data = null; String message = null;
        loginUser = getLoginUser(); String oldPassword = null, password = null;
        if (Grapes.isEmpty(getParameter("oldPassword"))) { 
            message = getMessageValue("usercenter.old_password_not_empty"); 
        } else { oldPassword = getParameter("oldPassword");
            if (Grapes.isEmpty(getParameter("password"))) { 
                message = getMessageValue("usercenter.new_password_not_empty"); 
            } else { password = getParameter("password");
                // The old password is hashed with the user's current salt and compared with the
                // stored hash; this check runs before anything changes, so a wrong old password
                // leaves the account untouched.
                if(!loginUser.getPassword().equals(userService.getPassword(oldPassword, loginUser.getSalt()))) {
                    message = getMessageValue("usercenter.old_password_error"); 
                } else {
                    // A new salt is drawn on every change, and the password and salt are set
                    // together before update so the stored hash always matches the stored salt.
                    String salt = userService.getSalt();
                    loginUser.setPassword(userService.getPassword(password, salt));
                    loginUser.setSalt(salt);
                    userService.update(loginUser);
                    message = getMessageValue("usercenter.password_modify_success"); status = true;
                }
            }
        }
        // data is never set, so the reply carries only the status and the message.
        return json(status, message, data);
    }
    
    public String list() {
        Map<String, String> map = this.getParameterMap(false);
        map.put("userId", this.getLoginUser().getId());
        map.put("orderBy", "time");
        pager = loginLogService.findPager(map, pager);
        // Each result row is a map that gains a user entry and an address entry. Both lookups are
        // cached for the page, so 20 rows from one IP call ipseeker.getAddress only once.
        if (pager.getResults() != null) {
            Map<String, User> users = new HashMap<String, User>(); User user = null;
            Map<String, String> addresses = new HashMap<String, String>(); String address = null;
            for (Map<String, Object> m : (List<Map<String, Object>>) pager.getResults()) {
                String userId = (String) m.get("userId");
                if (!users.containsKey(userId)) { users.put(userId, userService.get(userId)); }
                m.put("user", users.get(userId));
                String ip = (String) m.get("ip");
                if (!addresses.containsKey(ip)) { addresses.put(ip, ipseeker.getAddress(ip)); }
                m.put("address", addresses.get(ip));
            } user = null; address = null;
        }
        setAttribute("pager", pager);
        return "list";
    }
    
}
