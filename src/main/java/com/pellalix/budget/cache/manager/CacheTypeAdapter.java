/*
 * Lets arbitrary types be stored; readObject must consume exactly what writeObject produced, and
 * getType names the type in stream checks.
 */
package com.pellalix.budget.cache.manager;

public interface CacheTypeAdapter<T> {
	public Class<T> getType();

	public T readObject(CacheReader reader) throws Exception;

	public void writeObject(CacheWriter writer, T o) throws Exception;
}
