package cms.dao;

import cms.entity.Keyword;

import fire.dao.Dao;

/**
 * KeywordDao
 *
 */
public interface KeywordDao extends Dao<Keyword, String> {

}
