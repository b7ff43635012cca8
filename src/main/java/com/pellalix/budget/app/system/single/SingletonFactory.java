/*
 * Builds the shared instance for a requested class; only GoogleAnalyticsAppService is known, and
 * any other class yields null.
 */
package com.pellalix.budget.app.system.single;

import android.content.Context;

import com.pellalix.budget.app.system.analytics.google.GoogleAnalyticsAppService;

public class SingletonFactory {
	
	Object createSingleton(Context context, Class clazz) {
		
		if (clazz == GoogleAnalyticsAppService.class) {
			return new GoogleAnalyticsAppService(context);
		} else {
			return null;
		}
		
	}
	
}
