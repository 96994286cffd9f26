package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.UserDetail;

/**
 * Service for UserDetail entities keyed by String ids, with no added operations.
 */
public interface UserDetailService extends Service<UserDetail, String> {
}
