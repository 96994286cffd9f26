package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.LoginLog;

/**
 * Service for LoginLog entities keyed by String ids, with no added operations.
 */
public interface LoginLogService extends Service<LoginLog, String> {
}
