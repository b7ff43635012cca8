/*
 * Reads named global settings from the database through the bean context's global settings service
 * and converts them to string, int, long or boolean. Each getter goes through read, and any
 * failure falls back to the caller's default. A missing row is silent, while other errors are
 * logged as warnings.
 */
package com.pellalix.budget.app.system.globalsettings;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.db.orm.tables.GlobalSettings;

class SettingsParser {
	
	private final BeanContext beanContext;
	
	SettingsParser(BeanContext beanContext) {
		this.beanContext = beanContext;
	}
	
	/**
	 * Throws GlobalSettingsNotFoundException when no row exists, so handle can tell absence apart
	 * from real errors.
	 */
	private String read(String name) throws Exception {
		GlobalSettings ret = beanContext.getDatabaseService().getGlobalSettingsService().getGlobalSettings(name);
		
		if (ret == null) {
			throw new GlobalSettingsNotFoundException();
		}
		
		return ret.value;
	}
	
	private void handle(Exception e) {
		if (e instanceof GlobalSettingsNotFoundException) {
			//no value
		} else {
			Log.getInstance().warning(e);
		}
	}
	
	String getString(String name, String defaultValue) {
		try {
			return read(name);
		} catch (Exception e) {
			handle(e);
			return defaultValue;
		}
	}
	
	int getInt(String name, int defaultValue) {
		try {
			return Integer.parseInt(read(name));
		} catch (Exception e) {
			handle(e);
			return defaultValue;
		}
	}
	
	long getLong(String name, long defaultValue) {
		try {
			return Long.parseLong(read(name));
		} catch (Exception e) {
			handle(e);
			return defaultValue;
		}
	}
	
	/**
	 * Boolean.parseBoolean never throws, so any stored text other than "true" (case ignored) gives
	 * false, not defaultValue.
	 */
	boolean getBoolean(String name, boolean defaultValue) {
		try {
			return Boolean.parseBoolean(read(name));
		} catch (Exception e) {
			handle(e);
			return defaultValue;
		}
	}
	
	
}
