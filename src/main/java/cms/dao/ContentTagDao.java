package cms.dao;

import cms.entity.ContentTag;

import fire.dao.Dao;

/**
 * ContentTagDao
 *
 */
public interface ContentTagDao extends Dao<ContentTag, String> {

}
