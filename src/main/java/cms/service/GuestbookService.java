package cms.service;

import fire.service.Service;

import ixnolia.entity.Guestbook;

/**
 * 留言接口类
 * 
 */
public interface GuestbookService extends Service<Guestbook, String> {

    /**
     * 获取发布留言数量
     * @param nodeId 栏目编号
     * @param userId 用户编号
     * @param ip 用户IP
     * @param contact 联系信息
     * @param status 留言状态
     * @return Long 留言数量
     */
    public Long getCount(String nodeId, String userId, String ip, String contact, String status);

}
