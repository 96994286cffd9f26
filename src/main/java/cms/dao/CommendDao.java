package cms.dao;

import cms.entity.Commend;

import fire.dao.Dao;

/**
 * CommendDao
 *
 */
public interface CommendDao extends Dao<Commend, String> {

}
