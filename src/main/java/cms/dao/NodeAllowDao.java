package cms.dao;

import cms.entity.NodeAllow;

import fire.dao.Dao;

/**
 * NodeAllowDao
 *
 */
public interface NodeAllowDao extends Dao<NodeAllow, String> {

}
