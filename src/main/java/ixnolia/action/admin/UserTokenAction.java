/*
 * Manages user tokens from the admin side. save and update both go through saveOrUpdate, which
 * creates a token when no record exists for the given id and otherwise edits the existing one,
 * answering with JSON rather than a view name. list adds a computed "tokenExpiryTime" to each row
 * from its tokenTime and its tokenExpiry in minutes via calcExpiryTime. The token string is
 * produced by tokenEncrypt only at creation, so later updates keep the original token and
 * tokenTime.
 */
package ixnolia.action.admin;

import grapes.Dates;
import grapes.Grapes;

import java.util.List;
import java.util.Map;

import ixnolia.entity.UserToken;

/**
 * <p>
 * Description: 用户令牌Action
 */
public class UserTokenAction extends BaseAdmin {

    /**
     * 用户令牌实体
     */
    private UserToken userToken;

    /**
     * 添加用户令牌
     *
     * @return 返回处理结果
     */
    public String add() {

        // Returns the empty form; no data is prepared.
        return "input";
    }

    /**
     * 编辑用户令牌信息
     *
     * @return 返回处理结果
     */
    public String edit() {
        // 判断ID是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        // 获得用户令牌信息
        userToken = userTokenService.get(id);
        // 判断是否存在此实体,不存在则不进行下一步
        if (userToken == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }

        setAttribute("userToken", userToken);

        return "input";
    }

    /**
     * 列举现有用户令牌列表
     *
     * @return 返回处理结果
     */
    public String list() {
        // 分页查询
        pager = userTokenService.findPager(getParameterMap(false), pager);

        if (pager.getResults() != null) {
            // The casts require tokenTime to be a Long and tokenExpiry an Integer in each row,
            // otherwise a ClassCastException is thrown.
            List<Map<String, Object>> userTokenList = (List<Map<String, Object>>) pager.getResults();
            for (Map<String, Object> map : userTokenList) {
                // 令牌过期时间
                Long tokenExpiryTime = calcExpiryTime((Long) map.get("tokenTime"),
                        (Integer) map.get("tokenExpiry"));
                map.put("tokenExpiryTime", tokenExpiryTime);
            }
        }

        setAttribute("pager", pager);

        return "list";
    }

    /**
     * 通过ID数组删除用户令牌
     *
     * @return 返回处理结果
     */
    public String delete() {
        // 删除用户令牌
        userTokenService.delete(ids);

        return "success";
    }

    /**
     * 创建用户令牌
     *
     * @return 返回处理结果
     */
    public String save() {
        // Whether a record is created or updated depends on whether the id already exists, not on
        // which of the two entry points was called.
        return saveOrUpdate();
    }

    /**
     * 更新用户令牌
     *
     * @return 返回处理结果
     */
    public String update() {
        return saveOrUpdate();
    }

    /**
     * 保存和更新令牌
     *
     * @return 返回处理结果
     */
    private String saveOrUpdate() {
        boolean isUpdate = false;
        Long time = Dates.getTimeMillis();
        // Parsed before validation, defaulting to 0 when missing or non-numeric.
        Integer tokenExpiry = Grapes.isInteger(getParameter("tokenExpiry"), 0);
        // 判断ID是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("id"))) {
            // Errors here return JSON with a false flag instead of adding an action error.
            return json(false, getMessageValue("global.id_not_empty"));
        }
        // 判断名称是否为空,不为空则进入下一步
        if (Grapes.isEmpty(getParameter("name"))) {
            return json(false, getMessageValue("usercenter.nickname_not_empty"));
        }
        // 获得用户令牌信息
        userToken = userTokenService.get(id);
        // 不存在则新建令牌
        if (userToken == null) {
            // The id comes from the request rather than being generated, and the owner is the
            // logged-in user.
            userToken = new UserToken();
            userToken.setId(id);
            userToken.setName(getParameter("name"));
            // The token is derived once from id, creation time and expiry.
            userToken.setToken(tokenEncrypt(id, time, tokenExpiry));
            userToken.setTokenTime(time);
            userToken.setTokenExpiry(tokenExpiry);
            userToken.setCount(0);
            userToken.setStat(0);
            userToken.setTime(time);
            userToken.setUserId(getLoginUser().getId());
        } else {
            isUpdate = true;
            // the required name is kept on update as well
            userToken.setName(getParameter("name"));
        }

        userToken.setPurview(getParameter("purview"));
        userToken.setStatus(Grapes.isInteger(getParameter("status"), 0));
        userToken.setRemark(getParameter("remark"));
        // Reapplied in both branches, so an update changes the computed expiry without
        // regenerating the token.
        userToken.setTokenExpiry(tokenExpiry);

        if (isUpdate) {
            userTokenService.update(userToken);
        } else {
            userToken = userTokenService.save(userToken);
        }

        // The saved or updated entity is returned in the JSON payload.
        return json(true, getMessageValue("global.success"), userToken);
    }

    /**
     * 计算令牌过期时间
     *
     * @param tokenTime   令牌时间
     * @param tokenExpiry 令牌有效时间
     * @return 返回令牌过期时间
     */
    private Long calcExpiryTime(Long tokenTime, Integer tokenExpiry) {
        // Stays 0 when either input is empty; e.g. tokenTime 1,000,000 and tokenExpiry 30 give
        // 1,000,000 + 30 × 60,000 = 2,800,000.
        Long expiryTime = 0L;
        if (Grapes.isNotEmpty(tokenTime) && Grapes.isNotEmpty(tokenExpiry)) {
            // Multiplying by 60L widens the minutes to long before the millisecond scaling, so
            // large expiry values do not overflow int.
            expiryTime = tokenTime + tokenExpiry * 60L * 1000; // 令牌过期时间=令牌时间+令牌有效时间*1分钟的毫秒数
        }

        return expiryTime;
    }

}
