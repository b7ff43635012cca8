/*
 * Names the stored user settings; each constant maps to a string resource whose text is the row
 * name in storage.
 */
package com.pellalix.budget.app.system.preferences.settings;

import android.content.Context;

import com.pellalix.budget.R;

enum Setting {
	
	ActiveBudgetId(R.string.AppSettings_ActiveBudgetId);
	
	private final int storeNameResId;
	
	private Setting(int storeNameResId) {
		this.storeNameResId = storeNameResId;
	}
	
	String getStoreName(Context context) {
		return context.getString(storeNameResId);
	}
	
}
