package cms.service;

import cms.entity.Content;

import fire.service.Service;

import java.util.List;

/**
 * 内容接口类
 * 
 */
public interface ContentService extends Service<Content, String> {

    /**
     * 更新栏目编号
     * @param nodeIds 原栏目编号
     * @param nodeId 栏目编号
     */
    public void updateNode(String nodeIds, String nodeId);

    /**
     * 更新内容状态
     * @param nodeIds 栏目编号
     * @param status 签发状态
     */
    public void updateStatus(String nodeIds, Integer status);

    /**
     * 删除引用内容
     * @param contentId 内容编号
     */
    public void deleteReference(String contentId);

    /**
     * 获取引用内容
     * @param nodeId 栏目编号
     * @param contentId 内容编号
     * @return Content 引用内容
     */
    public Content getReference(String nodeId, String contentId);

    /**
     * 获取内容引用内容列表
     * @param contentId 内容编号
     * @return List<Content> 引用内容列表
     */
    public List<Content> getReferenceList(String contentId);

    /**
     * 通过链接获取内容
     * @param url 访问链接
     * @param nodeId 栏目编号
     * @return Content 内容
     */
    public Content getUrl(String url, String nodeId);

    /**
     * 获取栏目链接内容列表
     * @param nodeId 栏目编号
     * @return List<Content> 内容列表
     */
    public List<Content> getUrlList(String nodeId);

    /**
     * 获取前一篇内容
     * @param content 当前内容
     * @return Content 前一篇内容
     */
    public Content getFront(Content content);

    /**
     * 获取后一篇内容
     * @param content 当前内容
     * @return Content 后一篇内容
     */
    public Content getAfter(Content content);

    /**
     * 获取已发布内容数量
     * @param departmentIds 部门编号
     * @param nodeIds 栏目编号
     * @param modelIds 模型编号
     * @param status 内容状态
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    public Long getPublishCount(String departmentIds, String nodeIds, String modelIds, Integer status, String startDate, String endDate);

    /**
     * 获取已发布内容数量
     * @param departmentIds 部门编号
     * @param nodeIds 栏目编号
     * @param modelIds 模型编号
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    public Long getPublishCount(String departmentIds, String nodeIds, String modelIds, String startDate, String endDate);

    /**
     * 获取已发布内容数量
     * @param departmentIds 部门编号
     * @param nodeIds 栏目编号
     * @param status 内容状态
     */
    public Long getPublishCount(String departmentIds, String nodeIds, Integer status);

    /**
     * 获取已发布内容数量
     * @param departmentIds 部门编号
     * @param nodeIds 栏目编号
     */
    public Long getPublishCount(String departmentIds, String nodeIds);

    /**
     * 获取已发布内容列表
     * @param departmentIds 部门编号
     * @param nodeIds 栏目编号
     * @param modelIds 模型编号
     * @param status 内容状态
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    public List<Content> getPublishList(String departmentIds, String nodeIds, String modelIds, Integer status, String startDate, String endDate);

    /**
     * 获取已发布内容列表
     * @param departmentIds 部门编号
     * @param nodeIds 栏目编号
     * @param modelIds 模型编号
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    public List<Content> getPublishList(String departmentIds, String nodeIds, String modelIds, String startDate, String endDate);

    /**
     * 获取已发布内容列表
     * @param departmentIds 部门编号
     * @param nodeIds 栏目编号
     * @param status 内容状态
     */
    public List<Content> getPublishList(String departmentIds, String nodeIds, Integer status);

    /**
     * 获取已发布内容列表
     * @param departmentIds 部门编号
     * @param nodeIds 栏目编号
     */
    public List<Content> getPublishList(String departmentIds, String nodeIds);

    /**
     * 获取最新顺序列表
     * @param nodeId 栏目编号
     * @param count 内容数目
     * @return List<Content> 内容列表
     */
    public List<Content> getLastList(String nodeId, Integer count);

    /**
     * 获取指定日期之间列表
     * @param nodeId 栏目编号
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param count 内容数目
     * @return List<Content> 内容列表
     */
    public List<Content> getDateList(String nodeId, String startDate, String endDate, Integer count);
    
    /**
     * 获取指定日期之间列表
     * @param nodeId 栏目编号
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @return List<Content> 内容列表
     */
    public List<Content> getDateList(String nodeId, String startDate, String endDate);

    /**
     * 获取指定内容编号列表
     * @param ids 内容编号
     * @return List<Content> 内容列表
     */
    public List<Content> getIdsList(String ids);

}
