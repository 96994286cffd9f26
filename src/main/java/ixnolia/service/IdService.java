/*
 * Service contract for Id entities keyed by String, adding no methods.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.Id;

public interface IdService extends Service<Id, String> {
}
