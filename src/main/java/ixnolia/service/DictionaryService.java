package ixnolia.service;

import ixnolia.entity.Dictionary;

/**
 * Service for Dictionary entities keyed by String ids.
 */
public interface DictionaryService extends TreeService<Dictionary> {
}
