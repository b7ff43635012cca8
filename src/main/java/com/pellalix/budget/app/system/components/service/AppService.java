/*
 * Base for the app's ordinary Services, tagged with the BaseAppService marker.
 */
package com.pellalix.budget.app.system.components.service;

import android.app.Service;

public abstract class AppService extends Service implements BaseAppService {
}
