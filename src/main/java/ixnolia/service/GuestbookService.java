package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.Guestbook;

/**
 * Service for Guestbook entities keyed by String ids, with no added operations.
 */
public interface GuestbookService extends Service<Guestbook, String> {
}
