/*
 * Service contract for Cron entities keyed by String, adding no methods.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.Cron;

public interface CronService extends Service<Cron, String> {
}
