package ixnolia.dao.impl;

import ixnolia.entity.Area;

/**
 * AreaDaoImpl
 *
 */
public class AreaDaoImpl extends TreeDaoImpl<Area> {
}
