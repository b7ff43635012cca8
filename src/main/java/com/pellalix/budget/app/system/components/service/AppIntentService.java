/*
 * Base for the app's IntentService work, tagging it with the BaseAppService marker; subclasses
 * pass the worker name on to IntentService.
 */
package com.pellalix.budget.app.system.components.service;

import android.app.IntentService;

public abstract class AppIntentService extends IntentService implements BaseAppService {

    public AppIntentService(String name) {
        super(name);
    }

}
