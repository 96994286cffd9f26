package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.Id;

/**
 * IdDao
 *
 */
public interface IdDao extends Dao<Id, String> {

}
