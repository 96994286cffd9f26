package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.Guestbook;

/**
 * GuestbookDao
 *
 */
public interface GuestbookDao extends Dao<Guestbook, String> {

}
