package cms.dao;

import cms.entity.Tag;

import fire.dao.Dao;

/**
 * TagDao
 *
 */
public interface TagDao extends Dao<Tag, String> {

}
