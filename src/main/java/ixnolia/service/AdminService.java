package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.Admin;

/**
 * Service for Admin entities keyed by String ids, with no added operations.
 */
public interface AdminService extends Service<Admin, String> {
}
