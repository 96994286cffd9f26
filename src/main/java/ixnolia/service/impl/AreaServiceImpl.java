/*
 * Tree service for Area, built on TreeServiceImpl with the areaDaoImpl DAO.
 */
package ixnolia.service.impl;

import ixnolia.entity.Area;
import ixnolia.service.AreaService;

public class AreaServiceImpl extends TreeServiceImpl<Area> implements AreaService {
	
	public AreaServiceImpl() {
		super("areaDaoImpl");
	}

}
