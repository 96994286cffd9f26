package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import grapes.Grapes;

import java.util.List;

import ixnolia.dao.AreaDao;
import ixnolia.entity.Area;

/**
 * AreaDaoImpl
 *
 * Keeps the tree columns: path is the comma list of ids from the root down to the row itself
 * ("3,7,12"), level is the number of ids in path (1 at the root), isParent is 1 while a row has
 * children.
 */
public class AreaDaoImpl extends DaoImpl<Area, String> implements AreaDao {
	
	@Override
	public List<Area> getRootList() {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where (parent_id is null or parent_id='' or parent_id='0') order by sort asc");
		return getAccess().createSQL(sb.toString()).list(Area.class);
	}
	
	@Override
	public List<Area> getChildrenList(Area area, boolean isDeny) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where parent_id=:parentId");
		if (isDeny) {
			sb.append(" and is_hide=0");
		}
		sb.append(" order by sort asc");
		return getAccess().createSQL(sb.toString()).setParameter("parentId", area.getId()).list(Area.class);
	}
	
	@Override
	public Area save(Area area) {
		area = super.save(area);
		// The path ends with the row's own id, which exists only after the insert.
		if (area != null) {
			setTree(area);
			super.update(area);
			refresh(area.getPath(), area.getId());
		}
		return area;
	}
	
	@Override
	public void update(Area area) {
		// The stored path still tells where the row was before a new parentId was set.
		String path = area.getPath();
		setTree(area);
		super.update(area);
		if (!area.getPath().equals(path)) {
			if (Grapes.isNotEmpty(path)) {
				// The rows below move along: the old path prefix is swapped for the new one.
				for (Area child : getPathList(path)) {
					child.setPath(area.getPath() + child.getPath().substring(path.length()));
					child.setLevel(child.getPath().split(",").length);
					super.update(child);
				}
				refresh(path, area.getId());
			}
			refresh(area.getPath(), area.getId());
		}
	}
	
	@Override
	public void delete(Area area) {
		// The rows below go with it.
		if (Grapes.isNotEmpty(area.getPath())) {
			for (Area child : getPathList(area.getPath())) {
				super.delete(child);
			}
		}
		super.delete(area);
		refresh(area.getPath(), area.getId());
	}
	
	/**
	 * Path and level from the parent; a missing parent makes the row a root.
	 */
	private void setTree(Area area) {
		Area parent = Grapes.isEmpty(area.getParentId()) ? null : get(area.getParentId());
		if (parent == null || Grapes.isEmpty(parent.getPath())) {
			area.setPath(area.getId());
		} else {
			area.setPath(parent.getPath() + "," + area.getId());
		}
		area.setLevel(area.getPath().split(",").length);
	}
	
	/**
	 * Every row below the one with this path, nearest first.
	 */
	private List<Area> getPathList(String path) {
		StringBuilder sb = new StringBuilder("select * from `").append(getTable()).append("`");
		sb.append(" where path like :path order by level asc");
		return getAccess().createSQL(sb.toString()).setParameter("path", path + ",%").list(Area.class);
	}
	
	/**
	 * Sets isParent again on the parent named in path, the id before the given row's own.
	 */
	private void refresh(String path, String id) {
		String[] ids = Grapes.isEmpty(path) ? new String[0] : path.split(",");
		if (ids.length < 2 || !ids[ids.length - 1].equals(id)) {
			return;
		}
		Area parent = get(ids[ids.length - 2]);
		if (parent == null) {
			return;
		}
		StringBuilder sb = new StringBuilder("select count(*) from `").append(getTable()).append("`");
		sb.append(" where parent_id=:parentId");
		Object count = getAccess().createSQL(sb.toString()).setParameter("parentId", parent.getId()).unresult();
		parent.setIsParent(count != null && ((Number) count).longValue() > 0 ? 1 : 0);
		super.update(parent);
	}
	
}
