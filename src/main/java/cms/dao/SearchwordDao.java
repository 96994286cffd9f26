package cms.dao;

import cms.entity.Searchword;

import fire.dao.Dao;

/**
 * SearchwordDao
 *
 */
public interface SearchwordDao extends Dao<Searchword, String> {

}
