package cms.dao.impl;

import cms.dao.AdareaDao;
import cms.entity.Adarea;

import fire.dao.impl.DaoImpl;

/**
 * AdareaDaoImpl
 * 
 */
public class AdareaDaoImpl extends DaoImpl<Adarea, String> implements AdareaDao {
	
}
