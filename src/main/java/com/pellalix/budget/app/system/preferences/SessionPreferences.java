/*
 * Keeps boolean flags in memory for the life of the process, in a static map guarded by
 * synchronizing on the map. Each entry records when it was set. Reading an entry older than 24
 * hours replaces its value with the caller's default.
 */
package com.pellalix.budget.app.system.preferences;

import com.pellalix.budget.common.util.TimeUnits;

import java.util.HashMap;
import java.util.Map;

public class SessionPreferences {
	
	private final static Map<String, SessionPreferences.Pref> prefsMap = new HashMap<String, SessionPreferences.Pref>();
	
	private static class Pref {
		
		private volatile long time = 0L;
		private volatile Object value = null;
		
		Pref(Object value) {
			this.time = System.currentTimeMillis();
			this.value = value;
		}
		
		public synchronized Object getValue(Object defaultValue) {
			// The time is not reset here, so after expiry every read returns the default that the
			// current caller passes. For example, a flag set at 09:00 and read at 10:00 the next
			// day gives defaultValue.
			if (System.currentTimeMillis() > (time + TimeUnits.hours(24))) {
				// обновить
				value = defaultValue;
			}
			return value;
		}
		
	}
	
	public static void setBoolean(String key, boolean value) {
		synchronized (prefsMap) {
			prefsMap.put(key, new Pref(value));
		}
	}
	
	/**
	 * @return <code>null</code> if not set
	 */
	private static Object getValue(String key, Object defaultValue) {
		// Not synchronized itself, so callers must hold the prefsMap lock. A missing key yields
		// null, not defaultValue.
		Pref pref = prefsMap.get(key);
		return pref != null ? pref.getValue(defaultValue) : null;
	}
	
	public static boolean getBoolean(String key, boolean defaultValue) {
		synchronized (prefsMap) {
			try {
				Boolean b = (Boolean) getValue(key, defaultValue);
				return b != null ? b.booleanValue() : defaultValue;
			} catch (Exception e) {
				return defaultValue;
			}
		}
	}
	
	public static final String KEY_IS_CHECK_DEFAULT_CURRENCY_SET = "KEY_IS_CHECK_DEFAULT_CURRENCY_SET";
}
