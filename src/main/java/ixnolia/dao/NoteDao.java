package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.Note;

/**
 * NoteDao
 *
 */
public interface NoteDao extends Dao<Note, String> {

}
