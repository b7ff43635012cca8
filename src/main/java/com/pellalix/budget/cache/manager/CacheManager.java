package com.pellalix.budget.cache.manager;

public interface CacheManager {
	/**
	 * Loads a cached entity using a standard de-serialization strategy and returns null if entity was not
	 * found or failed to be loaded.
	 */
	<T extends Cacheable> Cache<T> loadCache(T cache, Object... keys);

	/**
	 * Loads a cached entity using a standard de-serialization strategy and returns null if entity was not
	 * found or failed to be loaded.
	 */
	public <T extends Cacheable> Cache<T> loadCache(Class<T> clazz, Object... keys);

	/**
	 * Keys must be given in the same order and form as on load, or the entry will not be found.
	 */
	public <T extends Cacheable> void saveCache(Cache<T> entity, Object... keys);

	/**
	 * Drops all the cached entities managed by this cache manager
	 */
	public void dropCache();

}
