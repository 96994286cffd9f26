/*
 * Handles admin-side user management: viewing, editing, listing, password changes, locking,
 * unlocking, deleting and changing a user's group. Each single-user action checks the "id" request
 * parameter, loads the user through the inherited id field, and on a missing value or entity adds
 * an action error and returns "error". Success results are view names such as "view", "input",
 * "list" or "success". The user, userDetail and admin fields hold the entities last loaded by an
 * action. The group change in update keeps the separate Admin record in step with membership of
 * group "1".
 */
package ixnolia.action.admin;

import grapes.Dates;
import grapes.Grapes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.Admin;
import ixnolia.entity.AdminRole;
import ixnolia.entity.User;
import ixnolia.entity.UserDetail;
import ixnolia.entity.UserGroup;

/**
 * <p>
 * Description: 用户权限管理Action
 */
public class UserAction extends BaseAdmin {
    /**
     * 用户实体
     */
    private User user;

    /**
     * 用户详细资料实体
     */
    private UserDetail userDetail;

    /**
     * 管理员实体
     */
    private Admin admin;

    /**
     * 修改用户密码
     */
    public String password() {
        // 判断ID是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        // The emptiness check reads the "id" request parameter, while the lookup uses the
        // inherited id field; the two are expected to carry the same value.
        user = userService.get(id);
        // 判断是否存在此实体,不存在则不进行下一步
        if (user == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }

        // Hands the loaded user to the "password" view as attribute "user".
        setAttribute("user", user);
        return "password";
    }

    /**
     * 执行用户密码修改
     */
    public String passwordUpdate() {
        // 判断修改密码是否为空,不为空则获取密码进入下一步
        if (Grapes.isEmpty(getParameter("password"))) {
            addActionError(getMessageValue("global.new_password_not_empty"));
            return "error";
        }
        // The new password is validated before the id, so a request missing both reports only the
        // password error.
        String password = getParameter("password");
        // 判断ID是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        user = userService.get(id);
        // 判断是否存在此实体,不存在则不进行下一步
        if (user == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }

        // 修改用户密码
        String salt = userService.getSalt();
        // A fresh salt is drawn on every change and the stored hash comes from
        // userService.getPassword over the plain password and that salt; the salt is stored with
        // it so hash and salt always change together.
        user.setPassword(userService.getPassword(password, salt));
        user.setSalt(salt);

        // Password and salt are persisted in the same update call.
        userService.update(user);

        return "success";
    }

    /**
     * 显示用户详情
     */
    public String view() {
        // 判断ID是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        // 获得用户信息
        user = userService.get(id);
        // 判断是否存在此实体,不存在则不进行下一步
        if (user == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }
        // 获得用户详细资料
        user.setUserDetail(userDetailService.get(user.getId()));

        // 获得用户组
        user.setUserGroup(userGroupService.get(user.getGroupId()));

        setAttribute("user", user);

        // Admin records use the user's id as their own id (see update), so the same id finds the
        // admin entry; a null admin is still set as an attribute, so the view must cope with its
        // absence.
        admin = adminService.get(user.getId());
        if (admin != null) {
            // 获得角色
            admin.setAdminRole(adminRoleService.get(admin.getRoleId()));
        }
        setAttribute("admin", admin);

        return "view";
    }

    /**
     * 编辑用户
     */
    public String edit() {
        // 判断ID是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        // 获得用户信息
        user = userService.get(id);
        // 判断是否存在此实体,不存在则不进行下一步
        if (user == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }

        // Besides the user, the form receives every user group so the current group can be
        // changed.
        setAttribute("user", user);

        // 查询用户组
        setAttribute("userGroupList", userGroupService.getList());

        return "input";
    }

    /**
     * 列举现有用户列表
     */
    public String list() {
        // 用户分页数据
        pager = userService.findPager(getParameterMap(false), pager);

        // The page results are rows held as maps, not User entities; each row is enriched in place
        // with "userGroup" and "userDetail" entries.
        if (pager.getResults() != null) {
            // 遍历用户列表,查询用户组和用户详细资料
            Map<String, UserGroup> userGroupMap = new HashMap<String, UserGroup>(); // 用户组哈希数组
            // Per-request caches keyed by id, so rows sharing a group cost one group lookup;
            // because containsKey stays true after putting null, an id that resolves to nothing is
            // also looked up only once.
            Map<String, UserDetail> userDetailMap = new HashMap<String, UserDetail>(); // 用户详细资料哈希数组

            List<Map<String, Object>> userList = (List<Map<String, Object>>) pager.getResults();
            for (Map<String, Object> map : userList) {
                // 用户组ID
                String groupId = (String) map.get("groupId");
                if (!userGroupMap.containsKey(groupId)) {
                    userGroupMap.put(groupId, userGroupService.get(groupId));
                }
                // 用户组
                map.put("userGroup", userGroupMap.get(groupId));

                // 用户ID
                String userId = (String) map.get("id");
                // The detail cache works the same way, keyed by the row's user id.
                if (!userDetailMap.containsKey(userId)) {
                    userDetailMap.put(userId, userDetailService.get(userId));
                }
                // 用户详细资料
                map.put("userDetail", userDetailMap.get(userId));
            }
        }
        // Set even when results are null, so the view always receives the pager.
        setAttribute("pager", pager);

        // 查询用户组
        setAttribute("userGroupList", userGroupService.getList());

        return "list";
    }

    /**
     * 选择用户操作
     */
    public String choose() {
        // Called only for its side effects of filling the pager and group attributes; its "list"
        // result is discarded in favour of the chooser view.
        list();

        return "choose";
    }

    /**
     * 通过ID数组删除用户
     *
     * @return 返回处理结果
     */
    public String delete() {
        // 断用户总数不能小于ID数组的长度，即一定要保留一个用户，否则后台操作不能进行
        if (ids.length >= userService.getCount()) {
            // Rejects the request when the number of ids reaches the total user count; e.g. with 5
            // users, 5 ids are refused and 4 are accepted.
            addActionError(getMessageValue("global.retain_one_data"));
            return "error";
        }
        // 循环删除每个用户
        for (String userId : ids) {
            // 删除用户详细资料
            userDetail = userDetailService.get(userId);
            // Dependent detail and admin records are removed before the user itself, each only if
            // present, so ids without details or admin rights still go through.
            if (userDetail != null) {
                userDetailService.delete(userDetail);
            }

            // 删除在管理员类中的用户
            Admin admin = adminService.get(userId);
            if (admin != null) {
                adminService.delete(admin);
            }

            // 删除用户
            userService.delete(userId);
        }

        return "success";
    }

    /**
     * 锁定用户
     */
    public String lock() {
        // 断用户总数不能小于ID数组的长度，即一定要保留一个用户，否则后台操作不能进行
        if (ids.length >= userService.getCount()) {
            // The same rule as delete: with 5 users, locking 5 ids is refused.
            addActionError(getMessageValue("global.retain_one_data"));
            return "error";
        }
        // 循环锁定每个用户
        for (String userId : ids) {
            // 获得用户
            user = userService.get(userId);
            // Ids with no matching user are skipped without an error.
            if (user != null) { // 存在则锁定
                user.setIsLock(1);
                user.setLockTime(Dates.getTimeMillis());
                // Lock expiry is reset to 0 here, whereas update takes it from the request.
                user.setLockExpiry(0);

                userService.update(user);
            }
        }

        return "success";
    }

    /**
     * 解锁用户
     */
    public String unlock() {
        // 循环解锁每个用户
        for (String userId : ids) {
            // 获得用户
            user = userService.get(userId);
            if (user != null) { // 存在则解锁
                user.setIsLock(0);
                // Clearing lockTime to null and lockExpiry to 0 undoes every lock field that
                // lock() sets.
                user.setLockTime(null);
                user.setLockExpiry(0);

                userService.update(user);
            }
        }

        return "success";
    }

    /**
     * 更改用户信息
     *
     * @return 返回处理结果
     */
    public String update() {
        String groupId = null;
        int isLock = 0;
        int lockExpiry = 0;
        int isRepeated = 0;

        // 判断ID是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        // 判断用户组ID是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("groupId"))) {
            addActionError(getMessageValue("usercenter.group_not_empty"));
            return "error";
        }
        groupId = getParameter("groupId");
        // Missing or non-numeric values fall back to 0 through the default argument of
        // Grapes.isInteger.
        isLock = Grapes.isInteger(getParameter("isLock"), 0);
        lockExpiry = Grapes.isInteger(getParameter("lockExpiry"), 0);
        isRepeated = Grapes.isInteger(getParameter("isRepeated"), 0);

        user = userService.get(id);
        // 判断是否存在此实体,不存在则不进行下一步
        if (user == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }

        // Group id "1" marks administrators; the stored group is compared with the requested one
        // before the user is changed, which is why the user fields are written only afterwards.
        if ("1".equals(user.getGroupId())) { // 原来是管理员
            if (!"1".equals(groupId) // 不是修改为管理员
            ) {
                // 则删除管理员
                adminService.delete(id);
            }
        } else { // 原来不是管理员
            // Only a move into group "1" from another group creates or refreshes an Admin; staying
            // inside or outside group "1" leaves Admin untouched.
            if ("1".equals(groupId) // 是修改为管理员
            ) { // 则添加管理员
                String roleId = null;
                String departmentId = null;
                String remark = null;

                // 获得默认权限
                AdminRole adminRole = adminRoleService.getIsDefault();
                // Without a default role the admin's roleId stays null.
                if (adminRole != null) {
                    // 组织
                    roleId = adminRole.getId();
                }

                // 用户
                String userName = user.getUsername();

                // An Admin row may already exist for this id, so it is refreshed instead of
                // duplicated; both branches write a null department and remark and an isDisabled
                // of 0.
                admin = adminService.get(id);
                if (admin == null) {
                    admin = new Admin();
                    // The admin takes the user's id, which is how view and delete find it.
                    admin.setId(user.getId());
                    admin.setRoleId(roleId);
                    admin.setDepartmentId(departmentId);
                    admin.setName(userName);
                    admin.setTime(Dates.getTimeMillis());
                    admin.setRemark(remark);
                    admin.setIsDisabled(0);

                    admin = adminService.save(admin);
                } else {
                    admin.setRoleId(roleId);
                    admin.setDepartmentId(departmentId);
                    admin.setName(userName);
                    admin.setTime(Dates.getTimeMillis());
                    admin.setRemark(remark);
                    admin.setIsDisabled(0);

                    adminService.update(admin);
                }

            }
        }
        user.setGroupId(groupId);
        user.setIsRepeated(isRepeated);
        user.setIsLock(isLock);
        // lockTime is stamped only when locking; with isLock 0 the previous lockTime is kept.
        if (isLock == 1) {
            user.setLockTime(Dates.getTimeMillis());
        }
        user.setLockExpiry(lockExpiry);

        userService.update(user);

        return "success";
    }

    /**
     * @return the user
     */
    protected User getUser() {
        // Returns null until an action has loaded a user.
        return user;
    }

    /**
     * @return the userDetail
     */
    protected UserDetail getUserDetail() {
        return userDetail;
    }

    /**
     * @return the admin
     */
    protected Admin getAdmin() {
        return admin;
    }

}
