package cms.service;

import cms.entity.Node;

import fire.service.Service;

import java.util.List;

/**
 * 栏目接口类
 * 
 */
public interface NodeService extends Service<Node, String> {
    
    /**
     * 获得根栏目列表
     * @param isDeny 禁用栏目
     * @param status 栏目状态：1为生效，0为隐藏
     * @return List<Node> 栏目列表
     */
    public List<Node> getRootList(boolean isDeny, int status);
    
    /**
     * 获得根栏目列表
     * @param isDeny 禁用栏目
     * @return List<Node> 栏目列表
     */
    public List<Node> getRootList(boolean isDeny);
    
    /**
     * 获得根栏目列表
     * @return List<Node> 栏目列表
     */
    public List<Node> getRootList();
    
    /**
     * 获得ID栏目列表
     * @param id 栏目ID
     * @param isDeny 禁用栏目
     * @return List<Node> 栏目列表
     */
    public List<Node> getIdRootList(String id, boolean isDeny);
    
    /**
     * 获得ID栏目列表
     * @param id 栏目ID
     * @return List<Node> 栏目列表
     */
    public List<Node> getIdRootList(String id);
    
    /**
     * 获得父栏目列表
     * @param node 当前栏目(节点)
     * @param isDeny 禁用栏目
     * @param status 栏目状态：1为生效，0为隐藏
     * @return List<Node> 栏目列表
     */
    public List<Node> getParentList(Node node, boolean isDeny, int status);
    
    /**
     * 获得父栏目列表
     * @param node 当前栏目(节点)
     * @param isDeny 禁用栏目
     * @return List<Node> 栏目列表
     */
    public List<Node> getParentList(Node node, boolean isDeny);
    
    /**
     * 获得父栏目列表
     * @param node 当前栏目(节点)
     * @return List<Node> 栏目列表
     */
    public List<Node> getParentList(Node node);
    
    /**
     * 获得子栏目列表
     * @param node 当前栏目(节点)
     * @param isDeny 禁用栏目
     * @param isAlias 别名栏目
     * @param status 栏目状态：1为生效，0为隐藏
     * @return List<Node> 栏目列表
     */
    public List<Node> getChildrenList(Node node, boolean isDeny, boolean isAlias, int status);
    
    /**
     * 获得子栏目列表
     * @param node 当前栏目(节点)
     * @param isDeny 禁用栏目
     * @param isAlias 别名栏目
     * @return List<Node> 栏目列表
     */
    public List<Node> getChildrenList(Node node, boolean isDeny, boolean isAlias);
    
    /**
     * 获得子栏目列表
     * @param node 当前栏目(节点)
     * @param isDeny 禁用栏目
     * @return List<Node> 栏目列表
     */
    public List<Node> getChildrenList(Node node, boolean isDeny);
    
    /**
     * 获得子栏目列表
     * @param node 当前栏目(节点)
     * @return List<Node> 栏目列表
     */
    public List<Node> getChildrenList(Node node);
    
    /**
     * 获得子栏目ID列表
     * @param node 当前栏目(节点)
     * @param isDeny 禁用栏目
     * @param isAlias 别名栏目
     * @param status 栏目状态：1为生效，0为隐藏
     * @return String 栏目IDS
     */
    public String getChildrenIds(Node node, boolean isDeny, boolean isAlias, int status);
    
    /**
     * 获得子栏目ID列表
     * @param node 当前栏目(节点)
     * @param isDeny 禁用栏目
     * @param isAlias 别名栏目
     * @return String 栏目IDS
     */
    public String getChildrenIds(Node node, boolean isDeny, boolean isAlias);
    
    /**
     * 获得子栏目ID列表
     * @param node 当前栏目(节点)
     * @param isDeny 禁用栏目
     * @return String 栏目IDS
     */
    public String getChildrenIds(Node node, boolean isDeny);
    
    /**
     * 获得子栏目ID列表
     * @param node 当前栏目(节点)
     * @return String 栏目IDS
     */
    public String getChildrenIds(Node node);
    
    /**
     * 栏目更新
     * @param node 当前栏目(节点)
     */
    public void updates(Node node);
    
    /**
     * 根据参数获取栏目IDS
     * @param ids 栏目ID
     * @param type 栏目类型：0为频道、1为栏目、2为外链
     * @param level 栏目层级
     * @param isContribute 是否允许投稿
     * @param isDeny 禁用栏目
     * @param isAlias 别名栏目
     * @return List<Node> 栏目列表
     */
    public List<Node> getIdsList(String ids, Integer type, Integer level, Integer isContribute, boolean isDeny, boolean isAlias);
    
    /**
     * 根据参数获取栏目IDS
     * @param ids 栏目ID
     * @param type 栏目类型：0为频道、1为栏目、2为外链
     * @param level 栏目层级
     * @param isContribute 是否允许投稿
     * @param isDeny 禁用栏目
     * @return List<Node> 栏目列表
     */
    public List<Node> getIdsList(String ids, Integer type, Integer level, Integer isContribute, boolean isDeny);
    
    /**
     * 根据参数获取栏目IDS
     * @param ids 栏目ID
     * @param type 栏目类型：0为频道、1为栏目、2为外链
     * @param level 栏目层级
     * @param isContribute 是否允许投稿
     * @return List<Node> 栏目列表
     */
    public List<Node> getIdsList(String ids, Integer type, Integer level, Integer isContribute);
    
    /**
     * 根据参数获取栏目IDS
     * @param ids 栏目ID
     * @param type 栏目类型：0为频道、1为栏目、2为外链
     * @param isDeny 禁用栏目
     * @param isAlias 别名栏目
     * @return List<Node> 栏目列表
     */
    public List<Node> getIdsList(String ids, Integer type, boolean isDeny, boolean isAlias);
    
    /**
     * 根据参数获取栏目IDS
     * @param ids 栏目ID
     * @param type 栏目类型：0为频道、1为栏目、2为外链
     * @param isDeny 禁用栏目
     * @return List<Node> 栏目列表
     */
    public List<Node> getIdsList(String ids, Integer type, boolean isDeny);
    
    /**
     * 根据参数获取栏目IDS
     * @param ids 栏目ID
     * @param type 栏目类型：0为频道、1为栏目、2为外链
     * @return List<Node> 栏目列表
     */
    public List<Node> getIdsList(String ids, Integer type);
    
    /**
     * 根据参数获取栏目IDS
     * @param ids 栏目ID
     * @return List<Node> 栏目列表
     */
    public List<Node> getIdsList(String ids);
    
    /**
     * 根据栏目别名获取当前栏目
     * @param alias 栏目别名
     * @return Node 栏目
     */
    public Node getNodeByAlias(String alias);
    
    /**
     * 当前栏目是否在父节点子栏目中
     * @param id 栏目编号
     * @param parentId 父栏目编号
     * @param alias 栏目别名
     * @return boolean 是否存在
     */
    public boolean isAlias(String id, String parentId, String alias);

}
