package cms.dao;

import cms.entity.Filterword;

import fire.dao.Dao;

/**
 * FilterwordDao
 *
 */
public interface FilterwordDao extends Dao<Filterword, String> {

}
