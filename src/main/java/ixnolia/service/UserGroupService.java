package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.UserGroup;

/**
 * Service for UserGroup entities keyed by String ids, with no added operations.
 */
public interface UserGroupService extends Service<UserGroup, String> {
}
