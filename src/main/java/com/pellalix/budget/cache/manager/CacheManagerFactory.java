/*
 * Builds an InMemoryCacheManager for the given directory and version and wraps it so every key
 * passes through CacheManagerKeyFormatWrapper first.
 */
package com.pellalix.budget.cache.manager;

import java.io.File;

public class CacheManagerFactory {
	public static CacheManager newFileCacheInstance(File rootDirectory, String cacheVersion) {
		final CacheManager manager = new InMemoryCacheManager(rootDirectory, cacheVersion);
		final CacheManagerKeyFormatWrapper wrapper = new CacheManagerKeyFormatWrapper(manager);
		return wrapper;
	}
}
