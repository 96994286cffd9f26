/*
 * A generic tree service. The constructor looks up the named DAO, binds it to the access that is
 * current at construction time and makes it the base service's DAO. The root and children queries
 * then go straight to that DAO.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.TreeDao;
import ixnolia.entity.TreeEntity;
import ixnolia.service.TreeService;

public class TreeServiceImpl<T extends TreeEntity> extends ServiceImpl<T, String> implements TreeService<T> {
	private TreeDao<T> treeDao;
	
	@SuppressWarnings("unchecked")
	public TreeServiceImpl(String daoImpl) {
		// The DAO gets its access from the current ActionContext before the base service receives
		// it.
		treeDao = (TreeDao<T>) FireImpl.getDaoImpl(daoImpl);
		treeDao.setAccess(ActionContext.getFireAccess());
		super.setDao(treeDao);
	}

	@Override
	public List<T> getRootList() {
		return treeDao.getRootList();
	}

	@Override
	public List<T> getChildrenList(T node, boolean isDeny) {
		return treeDao.getChildrenList(node, isDeny);
	}

	@Override
	public List<T> getChildrenList(T node, boolean isDeny, boolean isAlias) {
		// isAlias is dropped, so both overloads return the same list for the same node and isDeny.
		return treeDao.getChildrenList(node, isDeny);
	}

}
