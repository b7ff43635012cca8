/*
 * Lazily fills a cache keyed by the whole argument list, compared element by element.
 */
package com.pellalix.budget.utils;

import com.pellalix.budget.common.util.CompareUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class RealTimeCache<T> {

    private final Map<Key, T> map = new HashMap<Key, T>();

    public T get(Object... keys) throws Exception {
	Key key = new Key(keys);
	if (!map.containsKey(key)) {
	    // Stores null results too, so read runs at most once per distinct key list while the cache
	    // lives.
	    map.put(key, read(keys));
	}
	return map.get(key);
    }

    public abstract T read(Object... keys) throws Exception;

    private static class Key {
	final Object[] keys;

	private Key(Object[] keys) {
	    this.keys = keys;
	}

	@Override
	public boolean equals(Object o) {
	    // Only another Key can be equal; its arrays are compared with CompareUtils.safeEquals and
	    // hashed to match.
	    if (o.getClass() == Key.class) {
		Key key = (Key) o;
		return CompareUtils.safeEquals(this.keys, key.keys);
	    }
	    return false;
	}

	@Override
	public int hashCode() {
	    return CompareUtils.safeHash(this.keys);
	}
    }
}
