package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.UserToken;

/**
 * Service for UserToken entities keyed by String ids, with no added operations.
 */
public interface UserTokenService extends Service<UserToken, String> {
}
