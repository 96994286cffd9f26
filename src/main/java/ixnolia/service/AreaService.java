package ixnolia.service;

import ixnolia.entity.Area;

/**
 * Service for Area entities keyed by String ids.
 */
public interface AreaService extends TreeService<Area> {
}
