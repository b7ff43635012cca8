/*
 * Implemented by cached objects; cacheRead must read fields in the same order, kinds and names
 * that cacheWrite writes.
 */
package com.pellalix.budget.cache.manager;

public interface Cacheable {
	void cacheRead(CacheReader reader) throws Exception;

	void cacheWrite(CacheWriter writer) throws Exception;
}
