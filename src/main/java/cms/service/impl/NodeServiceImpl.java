/*
 * Service for content nodes. Most of its overloads call the fullest form of the matching DAO
 * method and fill in fixed defaults for the omitted flags: mode defaults to 0, auth to true, and
 * isface to true for root, id-root and parent lookups but false for children lookups. The
 * getIdsList family uses null and false defaults instead. Lookup by alias uses the inherited
 * field-based get.
 */
package cms.service.impl;

import cms.dao.NodeDao;
import cms.entity.Node;
import cms.service.NodeService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

/**
 * 表 内容分类管理实现类
 */
@SuppressWarnings("serial") 
public class NodeServiceImpl extends ServiceImpl<Node, String> implements NodeService {
	
	private NodeDao nodeDao = (NodeDao)FireImpl.getDaoImpl("cms", "nodeDaoImpl");
	
	/**
	 * 构造方法
	 */
	public NodeServiceImpl() {
		// The DAO gets ActionContext access before it is registered with the base class.
		nodeDao.setAccess(ActionContext.getFireAccess());
		super.setDao(nodeDao);
	}

	@Override
	public List<Node> getRootList(boolean isface, int mode) {
		return nodeDao.getRootList(isface, mode);
	}

	@Override
	public List<Node> getRootList(boolean isface) {
		// The omitted mode becomes 0.
		return nodeDao.getRootList(isface, 0);
	}

	@Override
	public List<Node> getRootList() {
		// The no-argument form means isface true and mode 0, so getRootList() equals
		// getRootList(true, 0).
		return nodeDao.getRootList(true, 0);
	}

	@Override
	public List<Node> getIdRootList(String id, boolean isface) {
		return nodeDao.getIdRootList(id, isface);
	}

	@Override
	public List<Node> getIdRootList(String id) {
		// Omitting isface here defaults it to true, as in the root and parent lookups.
		return nodeDao.getIdRootList(id, true);
	}
	
	@Override
	public List<Node> getParentList(Node entity, boolean isface, int mode) {
		return nodeDao.getParentList(entity, isface, mode);
	}

	@Override
	public List<Node> getParentList(Node entity, boolean isface) {
		return nodeDao.getParentList(entity, isface, 0);
	}

	@Override
	public List<Node> getParentList(Node entity) {
		// getParentList(entity) equals getParentList(entity, true, 0).
		return nodeDao.getParentList(entity, true, 0);
	}

	@Override
	public List<Node> getChildrenList(Node entity, boolean isface, boolean auth, int mode) {
		return nodeDao.getChildrenList(entity, isface, auth, mode);
	}

	@Override
	public List<Node> getChildrenList(Node entity, boolean isface, boolean auth) {
		// The omitted mode becomes 0, while auth is kept as given.
		return nodeDao.getChildrenList(entity, isface, auth, 0);
	}

	@Override
	public List<Node> getChildrenList(Node entity, boolean isface) {
		// With only isface given, auth defaults to true and mode to 0.
		return nodeDao.getChildrenList(entity, isface, true, 0);
	}

	@Override
	public List<Node> getChildrenList(Node entity) {
		// Unlike the root and parent lookups, isface defaults to false here, so
		// getChildrenList(entity) equals getChildrenList(entity, false, true, 0).
		return nodeDao.getChildrenList(entity, false, true, 0);
	}

	@Override
	public String getChildrenIds(Node entity, boolean isface, boolean auth, int mode) {
		return nodeDao.getChildrenIds(entity, isface, auth, mode);
	}

	@Override
	public String getChildrenIds(Node entity, boolean isface, boolean auth) {
		// The same defaults apply as in getChildrenList, and the result is the DAO's id string
		// rather than a list.
		return nodeDao.getChildrenIds(entity, isface, auth, 0);
	}

	@Override
	public String getChildrenIds(Node entity, boolean isface) {
		return nodeDao.getChildrenIds(entity, isface, true, 0);
	}

	@Override
	public String getChildrenIds(Node entity) {
		// getChildrenIds(entity) equals getChildrenIds(entity, false, true, 0), with isface false
		// by default.
		return nodeDao.getChildrenIds(entity, false, true, 0);
	}

	@Override
	public void updates(Node entity) {
		// The whole update is delegated to the DAO's updates method, not to the inherited update.
		nodeDao.updates(entity);
	}

	@Override
	public boolean isAlias(String id, String parentId, String alias) {
		// The returned flag comes directly from the DAO and is based on the id, parentId and alias
		// arguments.
		return nodeDao.isAlias(id, parentId, alias);
	}

	/**
	 * The shorter forms pass null for model, level and isContribute when these are omitted, and false
	 * for isface and auth.
	 */
	@Override
	public List<Node> getIdsList(String ids, Integer model, Integer level, Integer isContribute, boolean isface, boolean auth) {
		return nodeDao.getIdsList(ids, model, level, isContribute, isface, auth);
	}

	@Override
	public List<Node> getIdsList(String ids, Integer model, Integer level, Integer isContribute, boolean isface) {
		// The omitted auth becomes false.
		return nodeDao.getIdsList(ids, model, level, isContribute, isface, false);
	}

	@Override
	public List<Node> getIdsList(String ids, Integer model, Integer level, Integer isContribute) {
		return nodeDao.getIdsList(ids, model, level, isContribute, false, false);
	}

	@Override
	public List<Node> getIdsList(String ids, Integer model, boolean isface, boolean auth) {
		// level and isContribute are null and only model and the two flags are given.
		return nodeDao.getIdsList(ids, model, null, null, isface, auth);
	}

	@Override
	public List<Node> getIdsList(String ids, Integer model, boolean isface) {
		return nodeDao.getIdsList(ids, model, null, null, isface, false);
	}

	@Override
	public List<Node> getIdsList(String ids, Integer model) {
		return nodeDao.getIdsList(ids, model, null, null, false, false);
	}

	@Override
	public List<Node> getIdsList(String ids) {
		// With only ids given, getIdsList(ids) equals getIdsList(ids, null, null, null, false,
		// false).
		return nodeDao.getIdsList(ids, null, null, null, false, false);
	}

	@Override
	public Node getNodeByAlias (String alias) {
		// Uses the inherited get with the field name "alias" instead of a dedicated DAO query.
		return this.get("alias", alias);
	}
	
}
