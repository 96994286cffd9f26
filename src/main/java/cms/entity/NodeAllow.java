/*
 * Holds one grant of node access: a string of node ids, a data scope value and a review flag.
 * Before a save or an update, the hook fills either flag with 0 when it is null, so neither is
 * written as null.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 栏目授权类
 * 
 */
public class NodeAllow extends Entity {
	private static final long serialVersionUID = 1L;
	
	protected String nodeIds; // 授权栏目IDS
	protected Integer showData; // 数据范围:1部门,2本人
	protected Integer showReview; // 是否可审核
	
	public String getNodeIds() {
		return nodeIds;
	}
	
	public void setNodeIds(String nodeIds) {
		this.nodeIds = nodeIds;
	}
	
	public Integer getShowData() {
		return showData;
	}
	
	public void setShowData(Integer showData) {
		this.showData = showData;
	}
	
	public Integer getShowReview() {
		return showReview;
	}
	
	public void setShowReview(Integer showReview) {
		this.showReview = showReview;
	}
	
	@Override
	@Transient
	public void onSave() {
		// Flags that a new record may leave unset start at 0.
		if (this.showData == null) {
			this.setShowData(0);
		}
		if (this.showReview == null) {
			this.setShowReview(0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate() {
		// Updates run the same defaulting as saves, so a record loaded with a null flag gets 0
		// when it is written back.
		this.onSave();
	}

}
