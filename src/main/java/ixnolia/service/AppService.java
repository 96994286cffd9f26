/*
 * Service contract for App entities keyed by String, adding no methods.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.App;

public interface AppService extends Service<App, String> {
}
