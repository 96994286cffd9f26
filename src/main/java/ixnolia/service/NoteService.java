package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.Note;

/**
 * Service for Note entities keyed by String ids, with no added operations.
 */
public interface NoteService extends Service<Note, String> {
}
