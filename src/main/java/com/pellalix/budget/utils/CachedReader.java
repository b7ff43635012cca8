/*
 * Memoizing MapReader: the first get for a key calls read and stores the result, including null,
 * because presence is tested with containsKey.
 */
package com.pellalix.budget.utils;

import com.pellalix.budget.businessservices.ex.RemoteException;

import java.util.HashMap;
import java.util.Map;

public abstract class CachedReader<K, V> implements MapReader<K, V> {

    private final Map<K, V> map = new HashMap<K, V>();

    @Override
    public final V get(K key) throws RemoteException {
	if (!map.containsKey(key)) {
	    try {
		map.put(key, read(key));
	    } catch (Exception e) {
		throw RemoteException.from(e);
	    }
	}
	return map.get(key);
    }

    protected abstract V read(K key) throws Exception;
}
