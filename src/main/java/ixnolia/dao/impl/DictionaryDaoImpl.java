package ixnolia.dao.impl;

import ixnolia.entity.Dictionary;

/**
 * DictionaryDaoImpl
 *
 */
public class DictionaryDaoImpl extends TreeDaoImpl<Dictionary> {
}
