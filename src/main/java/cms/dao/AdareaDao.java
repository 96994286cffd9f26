package cms.dao;

import cms.entity.Adarea;

import fire.dao.Dao;

/**
 * AdareaDao
 *
 */
public interface AdareaDao extends Dao<Adarea, String> {

}
