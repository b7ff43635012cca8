package com.pellalix.budget.databaseservices.service.ifaces;

import com.pellalix.budget.databaseservices.ex.DatabaseException;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Map of settings used by the application to read and write values<br />
 * Values can be stored as basic types and JSON objects
 */
public interface SettingMap {
	
	/**
	 * Read value from field
	 */
	
	public String getString(String key);
	
	/**
	 * Getters without a default return boxed types or objects, so they can express an absent
	 * value. Getters with a default return primitives.
	 */
	public String getString(String key, String defaultValue);
	
	public int getInt(String key, int defaultValue);
	
	public Integer getInt(String key);
	
	public long getLong(String key, long defaultValue);
	
	public Long getLong(String key);
	
	public Boolean getBoolean(String key);
	
	public boolean getBoolean(String key, boolean defaultValue);
	
	public DateTime getDateTime(String key);
	
	public JSONObject getJSONObject(String key);
	
	public JSONArray getArray(String key);
	
	/**
	 * Get current counter value of field
	 */
	public int getCounter(String key);
	
	/**
	 * Resolve is there key in map
	 */
	public boolean has(String key);
	
	/**
	 * Write values to field
	 * @param value New value
	 */
	public void set(String key, long value);
	/**
	 * Writes are kept in the map until save() stores them.
	 */
	public void set(String key, String value);
	public void set(String key, DateTime value);
	public void set(String key, int value);
	public void set(String key, boolean value);
	
	/**
	 * JSON values are written with put rather than set.
	 */
	public void put(String key, JSONObject value);
	public void put(String key, JSONArray value);
	
	/**
	 * Increment counter of field
	 */
	public void incrementCounter(String key);
	
	/**
	 * Save all made changes to basic storage
	 */
	public void save() throws DatabaseException;
	
}
