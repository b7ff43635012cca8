package com.pellalix.budget.cache.service;

import com.pellalix.budget.cache.manager.Cacheable;

/**
 * Service for saving/loading to/from cache
 */
public interface CacheService {

    /**
     * Saves entity to cache
     *
     * @param aObject
     *            object to save
     *
     * @see Cacheable
     * @param aKeys
     *            cache key
     */
    public void saveCache(Cacheable aObject,
                                 Object... aKeys);

    /**
     * Loads entity from cache
     *
     *
     * @see Cacheable
     * @param aObject
     *            object of the type that will be read
     * @param aKeys
     *            cache key
     * @throws CacheNotFoundException
     *             when cache unexpired is not found
     */
    public <T extends Cacheable> T readCache(T aObject,
                                 Object... aKeys) throws CacheNotFoundException;

    /**
     * Reset cache to default state
     */
    public void resetCache();

}
