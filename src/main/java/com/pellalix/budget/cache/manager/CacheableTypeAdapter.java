/*
 * Type adapter for Cacheable classes: reading creates a fresh instance that fills itself through
 * cacheRead, and writing delegates to cacheWrite.
 */
package com.pellalix.budget.cache.manager;

public class CacheableTypeAdapter<T extends Cacheable> implements CacheTypeAdapter<T> {

	private final Class<T> type;

	public CacheableTypeAdapter(Class<T> type) {
		super();
		this.type = type;
	}

	@Override
	public Class<T> getType() {
		return type;
	}

	protected T createInstance() throws Exception {
		// Class.newInstance needs an accessible no-argument constructor; override createInstance
		// for types without one.
		return type.newInstance();
	}

	@Override
	public T readObject(CacheReader reader) throws Exception {
		T object = createInstance();
		object.cacheRead(reader);
		return object;
	}

	@Override
	public void writeObject(CacheWriter writer, T object) throws Exception {
		object.cacheWrite(writer);
	}
}
