/*
 * Decorates another CacheManager, converting each key before delegating, so loads and saves given
 * the same keys reach the wrapped manager in the same form; dropCache takes no keys and passes
 * straight through.
 */
package com.pellalix.budget.cache.manager;

class CacheManagerKeyFormatWrapper implements CacheManager {

	private final CacheManager wrapped;

	public CacheManagerKeyFormatWrapper(CacheManager wrapped) {
		super();
		this.wrapped = wrapped;
	}

	@Override
	public void dropCache() {
		wrapped.dropCache();
	}

	private Object[] prepareKeys(Object... keys) {
		// The result keeps the input's length and order; CacheKey instances become CacheKeyWrapper
		// objects and every other value, null included, goes through ValueWrapper.wrapValue.
		final Object res[] = new Object[keys.length];
		for (int i = 0; i < keys.length; i++) {
			Object key = keys[i];
			if (key instanceof CacheKey) {
				final CacheKeyWrapper cacheKeyWrapper = new CacheKeyWrapper((CacheKey) key);
				res[i] = cacheKeyWrapper;
			}
			else {
				res[i] = ValueWrapper.wrapValue(key);
			}
		}
		return res;
	}

	@Override
	public <T extends Cacheable> Cache<T> loadCache(Class<T> clazz, Object... keys) {
		return wrapped.loadCache(clazz, prepareKeys(keys));
	}

	@Override
	public <T extends Cacheable> Cache<T> loadCache(T cache, Object... keys) {
		return wrapped.loadCache(cache, prepareKeys(keys));
	}

	@Override
	public <T extends Cacheable> void saveCache(Cache<T> entity, Object... keys) {
		wrapped.saveCache(entity, prepareKeys(keys));
	}

}
