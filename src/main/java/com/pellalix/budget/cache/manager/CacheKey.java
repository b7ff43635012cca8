package com.pellalix.budget.cache.manager;

/**
 * This interface is useful if you need some complex structures to serve as a cache key. All objects in the array
 * that is returned by {@link #getSubKeys()} method are treated in the same manner as cache keys. <br/>
 * <br/>
 * Usually you will often use this class in memory cache implementation based on HashMap, in this case objects
 * used as keys must properly implement <code>equals()</code> and <code>hashCode()</code> methods.
 */
public interface CacheKey {
	/**
	 * Each element is formatted separately, so element order is part of the key.
	 */
	Object[] getSubKeys();
}
