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
     * @param departmentIds 部门编号
     * @param category 留言分类
     * @param status 留言状态
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @return Long 留言数量
     */
    public Long getCount(String departmentIds, String category, String status, String startDate, String endDate);

}
