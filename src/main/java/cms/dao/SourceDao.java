package cms.dao;

import cms.entity.Source;

import fire.dao.Dao;

/**
 * SourceDao
 *
 */
public interface SourceDao extends Dao<Source, String> {

}
