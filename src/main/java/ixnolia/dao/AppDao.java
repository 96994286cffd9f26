package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.App;

/**
 * AppDao
 * 
 */
public interface AppDao extends Dao<App, String> {

}
