/*
 * Serves the admin screens for user groups: add and edit prepare the "input" form, save and update
 * write a group from request parameters, list pages through groups and delete removes them by id.
 * Both form actions pass the "user" root purview tree as "treeList", and the submitted purview
 * string is stored on the group as given. Validation failures add an action error and return
 * "error".
 */
package ixnolia.action.admin;

import fire.entity.Entity;

import grapes.Grapes;

import ixnolia.entity.UserGroup;

/**
 * <p>
 * Description: 用户组Action
 */
public class UserGroupAction extends BaseAdmin {
    /**
     * 用户组实体
     */
    private UserGroup userGroup;

    /**
     * 添加用户组
     *
     * @return 返回处理结果
     */
    public String add() {
        // 树形列表
        setAttribute("treeList", purviewService.getRootList("user"));

        return "input";
    }

    /**
     * 编辑用户组信息
     *
     * @return 返回处理结果
     */
    public String edit() {
        // 判断ID是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        // 获得用户组信息
        userGroup = userGroupService.get(id);
        // 判断是否存在此实体,不存在则不进行下一步
        if (userGroup == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }

        // The group is passed alongside the purview tree so the form can show the current
        // selection.
        setAttribute("userGroup", userGroup);

        // 树形列表
        setAttribute("treeList", purviewService.getRootList("user"));

        return "input";
    }

    /**
     * 列举现有用户组列表
     *
     * @return 返回处理结果
     */
    public String list() {
        // 分页查询
        pager = userGroupService.findPager(getParameterMap(false), pager);

        setAttribute("pager", pager);

        return "list";
    }

    /**
     * 通过ID数组删除用户组
     *
     * @return 返回处理结果
     */
    public String delete() {
        // 保证至少有一个用户组
        if (ids.length >= userGroupService.getCount()) {
            // Rejects when the ids would cover every group; e.g. with 3 groups, 3 ids fail and 2
            // pass.
            addActionError(getMessageValue("global.retain_one_data"));
            return "error";
        }

        // 删除用户组
        userGroupService.delete(ids);

        return "success";
    }

    /**
     * 创建用户组
     *
     * @return 返回处理结果
     */
    public String save() {
        // 判断名称是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("name"))) {
            addActionError(getMessageValue("global.name_not_empty"));
            return "error";
        }
        String name = getParameter("name");

        userGroup = new UserGroup();
        userGroup.setName(name);
        // A missing or non-numeric sort falls back to Entity.SORT, and the flags fall back to 0.
        userGroup.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
        userGroup.setIsDefault(Grapes.isInteger(getParameter("isDefault"), 0));
        // isSystem is set only on creation; update never changes it.
        userGroup.setIsSystem(Grapes.isInteger(getParameter("isSystem"), 0));
        userGroup.setPurview(getParameter("purview"));
        userGroup.setRemark(getParameter("remark"));

        // The instance returned by the service replaces the local one.
        userGroup = userGroupService.save(userGroup);

        return "success";
    }

    /**
     * 更新用户组
     *
     * @return 返回处理结果
     */
    public String update() {
        // 判断名称是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("name"))) {
            addActionError(getMessageValue("global.name_not_empty"));
            return "error";
        }
        // The name is validated before the id, so a request missing both reports only the name
        // error.
        String name = getParameter("name");

        // 判断ID是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        userGroup = userGroupService.get(id);
        // 判断是否存在此实体,不存在则不进行下一步
        if (userGroup == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }
        // Only name, sort, isDefault, purview and remark are overwritten; other stored fields keep
        // their values.
        userGroup.setName(name);
        userGroup.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
        userGroup.setIsDefault(Grapes.isInteger(getParameter("isDefault"), 0));
        userGroup.setPurview(getParameter("purview"));
        userGroup.setRemark(getParameter("remark"));

        userGroupService.update(userGroup);

        return "success";
    }

}
