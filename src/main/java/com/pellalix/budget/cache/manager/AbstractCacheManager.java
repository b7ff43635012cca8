/*
 * Creates a blank cacheable from its class and passes it to the subclass's instance-based
 * loadCache, which fills it; any failure is routed to RemoteException.handleStatic.
 */
package com.pellalix.budget.cache.manager;

import com.pellalix.budget.businessservices.ex.RemoteException;

import java.lang.reflect.Constructor;

abstract class AbstractCacheManager implements CacheManager {
	public <T extends Cacheable> Cache<T> loadCache(Class<T> clazz, Object... keys) {
		try {
			// getConstructor finds only a public no-argument constructor; without one the
			// exception goes to the handler, and null is returned if the handler returns.
			final Constructor<T> constructor = clazz.getConstructor();
			constructor.setAccessible(true);

			final T cacheable = constructor.newInstance();
			final Cache<T> cache = loadCache(cacheable, keys);
			return cache;
		}
		catch (Exception ex) {
			RemoteException.handleStatic(ex);
			return null;
		}
	}
}
