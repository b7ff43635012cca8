/*
 * Supplies the default implementations behind BeanContext's factory-backed getters; each protected
 * method receives the requesting BeanContext and can be overridden by a subclass handed to
 * BeanContext. Several hooks call back into that context, so creating one service can trigger
 * creation of others, such as the database service.
 */
package com.pellalix.budget.core;

import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.ui.units.suggestions.OnScreenSuggestionsService;
import com.pellalix.budget.businessservices.api.AuthorizationService;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.impl.AuthorizationServiceImpl;
import com.pellalix.budget.businessservices.impl.BusinessServiceBase;
import com.pellalix.budget.businessservices.impl.auth.ServiceAuthorization;
import com.pellalix.budget.common.usersettings.UserSettingsListener;
import com.pellalix.budget.common.usersettings.impl.UserSettingsListenerImpl;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.impl.DatabaseServiceImpl;
import com.pellalix.budget.databaseservices.impl.UserPrefsStorage;
import com.pellalix.budget.databaseservices.impl.UserPrefsStorageShared;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.notification.NotificationCenter;
import com.pellalix.budget.notification.NotificationCenterImpl;
import com.pellalix.budget.serverapi.connectivity.Authorization;
import com.pellalix.budget.serverapi.service.ServerApi;

/**
 * Bean factory
 *
 */

public class BeanFactory {

    protected Database createDatabase(BeanContext beanContext) throws Exception {
        // Attaches the SingletonHolder's database cache to the database taken from the helper;
        // createDatabaseFromHelper is a separate hook, so a subclass can change where the database
        // comes from while this cache setup still runs.
        Database db = createDatabaseFromHelper(beanContext);
        db.setDatabaseCache(beanContext.getSingletonHolder().getDatabaseCache());

        return db;
    }

    protected Database createDatabaseFromHelper(BeanContext beanContext) throws Exception {
        return ApplicationContext.getInstance(beanContext.getContext()).getDbHelper().getDatabase();
    }

    protected Authorization createAuthorization(BeanContext beanContext) {
        // Reads the user service through the context, which creates the database service on first
        // use.
        return new ServiceAuthorization(beanContext.getDatabaseService().getMyUserService());
    }

    protected NotificationCenter createNotificationCenter(BeanContext beanContext) {
        return new NotificationCenterImpl(beanContext);
    }

    protected ServerApi createServerApi(BeanContext beanContext) {
        // Chains two context calls: getServer builds a new ServerImpl, and getAuthorization calls
        // back into createAuthorization, which reads the user service from the database service.
        return beanContext.getServer().getServerApi(beanContext.getAuthorization());
    }

    protected UserPrefsStorage createUserPrefsStorage(BeanContext context) {
        return new UserPrefsStorageShared(context.getContext());
    }

    protected BusinessService createBusinessService(BeanContext beanContext) {
        return new BusinessServiceBase(beanContext);
    }

    protected DatabaseService createDatabaseService(BeanContext beanContext) throws Exception {
        return new DatabaseServiceImpl(beanContext);
    }

    protected AuthorizationService createAuthorizationService(BeanContext beanContext) {
        return new AuthorizationServiceImpl(beanContext);
    }

    protected OnScreenSuggestionsService createOnScreenSuggestionsService(BeanContext beanContext) {
        // Forces the context's database service to be created if it does not exist yet.
        DatabaseService dbService = beanContext.getDatabaseService();

        return new OnScreenSuggestionsService(dbService.getUserSettingsService());
    }

    protected UserSettingsListener createUserSettingsListener(BeanContext beanContext) {
        // Passes the Android application context rather than the context the BeanContext was built
        // with.
        return new UserSettingsListenerImpl(beanContext.getContext().getApplicationContext());
    }
}
