/*
 * Lazily creates and caches one instance per class through SingletonFactory, using the context
 * given at construction.
 */
package com.pellalix.budget.app.system.single;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SingletonRegistry {
	
	private final Map<Class, Object> singletons = Collections.synchronizedMap(new HashMap<Class, Object>());
	
	private final Context context;
	
	public SingletonRegistry(Context context) {
		this.context = context;
	}
	
	public synchronized <T> T getSingleton(Class<T> clazz) {
		// Because containsKey is checked, a null from the factory is cached too, so unknown
		// classes are not retried.
		if (!singletons.containsKey(clazz)) {
			Object o = new SingletonFactory().createSingleton(context, clazz);
			singletons.put(clazz, o);
		}
		return (T) singletons.get(clazz);
	}
	
}
