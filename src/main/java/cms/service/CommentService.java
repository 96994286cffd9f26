package cms.service;

import cms.entity.Comment;

import fire.service.Service;

import java.util.List;

/**
 * 评论接口类
 * 
 */
public interface CommentService extends Service<Comment, String> {

    /**
     * 获取发布评论数量
     * @param contentId 内容编号
     * @param userId 用户编号
     * @param ip 用户IP
     * @param name 评论名称
     * @param status 评论状态
     * @return Long 评论数量
     */
    public Long getCount(String contentId, String userId, String ip, String name, Integer status);

    /**
     * 获取发布评论数量
     * @param contentId 内容编号
     * @param status 评论状态
     * @return Long 评论数量
     */
    public Long getCount(String contentId, Integer status);

    /**
     * 获取发布评论数量
     * @param contentId 内容编号
     * @return Long 评论数量
     */
    public Long getCount(String contentId);

    /**
     * 获取评论列表
     * @param contentId 内容编号
     * @param count 评论数目
     * @return List<Comment> 评论列表
     */
    public List<Comment> getPublishList(String contentId, Integer count);
}
