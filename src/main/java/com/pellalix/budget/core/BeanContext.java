/*
 * Acts as a per-context service locator built from an Android context, a BeanFactory and the
 * application's SingletonHolder. Getters draw on three sources: factory hooks, implementations
 * constructed anew on each call, and objects owned by the SingletonHolder rather than by this
 * instance. The database, business, database, messaging, settings and suggestions services are
 * created on first request and cached in fields. Callers are expected to call close when finished;
 * otherwise finalization logs a warning carrying the creation stack trace.
 */
package com.pellalix.budget.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pellalix.budget.app.desktopwidget.AccountWidgetsUpdateService;
import com.pellalix.budget.app.system.ApplicationContext;
import com.pellalix.budget.app.system.component.ApplicationComponentKt;
import com.pellalix.budget.app.system.components.singleton.SingletonHolder;
import com.pellalix.budget.app.system.components.ui.uicontext.UiContext;
import com.pellalix.budget.app.system.components.ui.uicontext.UiContextBase;
import com.pellalix.budget.app.system.globalsettings.IGlobalSettings;
import com.pellalix.budget.app.system.globalsettings.IGlobalSettingsImpl;
import com.pellalix.budget.app.system.preferences.AppSettings;
import com.pellalix.budget.app.system.preferences.LocalPreferences;
import com.pellalix.budget.app.system.preferences.settings.AppSettingsImpl;
import com.pellalix.budget.app.system.versions.VersionsNotificationService;
import com.pellalix.budget.app.system.versions.impl.VersionsNotificationServiceImpl;
import com.pellalix.budget.app.ui.units.suggestions.OnScreenSuggestionsService;
import com.pellalix.budget.businessservices.api.AuthorizationService;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.cache.inmemory.InMemoryCache;
import com.pellalix.budget.cache.invalidator.CacheInvalidatorService;
import com.pellalix.budget.cache.service.CacheService;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.event.GlobalEventHandler;
import com.pellalix.budget.common.event.GlobalEventHandlerImpl;
import com.pellalix.budget.common.observatory.AppMessagingService;
import com.pellalix.budget.common.observatory.impl.AppMessagingServiceImpl;
import com.pellalix.budget.common.usersettings.UserSettingsListener;
import com.pellalix.budget.common.usertimings.UserTimings;
import com.pellalix.budget.common.usertimings.UserTimingsImpl;
import com.pellalix.budget.core.impl.DeepLoaderSettingsImpl;
import com.pellalix.budget.core.impl.SyncUtilsServiceImpl;
import com.pellalix.budget.databaseservices.db.api.Database;
import com.pellalix.budget.databaseservices.impl.UserPrefsStorage;
import com.pellalix.budget.databaseservices.service.DatabaseService;
import com.pellalix.budget.notification.NotificationCenter;
import com.pellalix.budget.serverapi.connectivity.Authorization;
import com.pellalix.budget.serverapi.connectivity.Server;
import com.pellalix.budget.serverapi.connectivity.impl.ServerImpl;
import com.pellalix.budget.serverapi.service.ServerApi;
import com.pellalix.budget.syncservices.runnable.LoadRunnableService;
import com.pellalix.budget.syncservices.runnable.SyncRunnableService;
import com.pellalix.budget.syncservices.runnable.impl.BaseDictionariesLoader;
import com.pellalix.budget.syncservices.runnable.impl.LoadRunnableServiceImpl;
import com.pellalix.budget.syncservices.runnable.impl.SyncRunnableServiceImpl;
import com.pellalix.budget.syncservices.status.GlobalSyncStatusService;
import com.pellalix.budget.syncservices.transactionsautosync.DeepLoaderSettings;
import com.pellalix.budget.syncservices.transactionsautosync.SyncUtilsService;
import com.pellalix.budget.syncservices.trigger.SyncTriggerService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bean context
 *
 */
public class BeanContext {

    /**
     * Source of the overridable creation hooks; passing a BeanFactory subclass lets it replace
     * what the factory-backed getters return.
     */
    private final BeanFactory factory;
    private final Context context;
    /**
     * Taken from the Application object rather than created here, so getters that read it return
     * application-owned state, not per-instance state.
     */
    private final SingletonHolder singletonHolder;

    /**
     * Volatile because getDatabase publishes it through double-checked locking.
     */
    private volatile Database db;
    private volatile AppMessagingService messagingService;

    private volatile BusinessService businessService;
    private volatile DatabaseService databaseService;


    private AppSettings appSettings;
    private OnScreenSuggestionsService onScreenSuggestionsService;

    private AtomicBoolean isClosed = new AtomicBoolean(false);
    /**
     * Constructed with the instance, so its stack trace records where this BeanContext was
     * created; finalize logs it when close was never called.
     */
    private final Exception initException = new Exception("BeanContext is not properly closed!");

    /**
     * Creation is delegated to ApplicationContext.createBeanContext with a default BeanFactory;
     * the overload below accepts a custom factory.
     */
    public static BeanContext getInstance(Context context) {
        return ApplicationContext.getInstance(context).createBeanContext(context, new BeanFactory());
    }

    public static BeanContext getInstance(Context context, BeanFactory factory) {
        return ApplicationContext.getInstance(context).createBeanContext(context, factory);
    }

    public BeanContext(Context context, BeanFactory factory) {
        this.context = context;
        this.factory = factory;

        // Casts the application object, so the app's Application class must be ApplicationContext
        // or a subclass, otherwise this throws ClassCastException.
        this.singletonHolder = ((ApplicationContext) context.getApplicationContext()).getSingletonHolder();
    }

    public Context getContext() {
        return context;
    }

    public Database getDatabase() {
        if (db == null)
            synchronized (this) {
                // Second null test inside the lock stops two threads that both saw null from
                // creating two databases. A creation failure is rethrown unchecked and leaves db
                // null, so the next call retries.
                if (db == null)
                    try {
                        db = factory.createDatabase(this);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
            }

        return db;
    }

    /**
     * Not cached here: every call goes to the factory.
     */
    public AuthorizationService getAuthorizationService() {
        return factory.createAuthorizationService(this);
    }

    public BusinessService getBusinessService() {
        if (businessService == null) {
            businessService = factory.createBusinessService(this);
        }
        return businessService;
    }

    public SyncTriggerService getSyncTriggerService() {
        return singletonHolder.getSyncTriggerService();
    }

    /**
     * Checked creation exceptions are wrapped in RuntimeException; on failure the field stays null
     * and a later call tries again.
     */
    public DatabaseService getDatabaseService() {
        if (databaseService == null) {
            try {
                databaseService = factory.createDatabaseService(this);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return databaseService;
    }

    /**
     * Returns a new LoadRunnableServiceImpl on every call; the same holds for the other getters
     * below that construct an implementation directly.
     */
    public LoadRunnableService getLoadRunnableService() {
        return new LoadRunnableServiceImpl(this);
    }

    public AppMessagingService getMessagingService() {
        if (messagingService == null) {
            messagingService = new AppMessagingServiceImpl(context);
        }
        return messagingService;
    }

    public VersionsNotificationService getVersionsNotificationService() {
        return new VersionsNotificationServiceImpl(context);
    }

    public Server getServer() {
        return new ServerImpl(this);
    }

    public ServerApi getServerApi() {
        return factory.createServerApi(this);
    }

    public SyncRunnableService getSyncRunnableService() {
        return new SyncRunnableServiceImpl(this);
    }

    public NotificationCenter getNotificationCenter() {
        return factory.createNotificationCenter(this);
    }

    public UserPrefsStorage getUserPrefsStorage() {
        return factory.createUserPrefsStorage(this);
    }

    public void notifyApplicationCreated() {
        // Setup runs only for a logged-in user. Dictionary loading and the setup event share one
        // try block, so if initBaseDictionaries throws, applicationSetupForUser is skipped and the
        // exception is only logged.
        if (getAuthorizationService().isUserLoggedIn()) {
            try {
                initBaseDictionaries();
                getGlobalEventHandler().applicationSetupForUser();

            } catch (Exception e) {
                Log.getInstance().warning(e);
            }
        }
    }

    public void initBaseDictionaries() throws Exception {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // The installed app's versionCode serves as the dictionaries version. Example: stored 0
        // (the default when the key is missing) with versionCode 42 loads dictionaries and stores
        // 42; a later call with versionCode 42 skips loading.
        int databaseVersion = pInfo.versionCode;

        int localVersion = LocalPreferences.getInt(context, "LOCAL_DATABASE_DICTIONARIES_VERSION", 0);

        if (localVersion < databaseVersion) {
            Log.getInstance().message("Loading base dictionaries");
            BaseDictionariesLoader.loadOnContext(context, getDatabaseService().getDictionariesService());
            // Saved only after the load returns, so a failed load keeps the old version and
            // loading is retried on the next call.
            LocalPreferences.setInt(context, "LOCAL_DATABASE_DICTIONARIES_VERSION", pInfo.versionCode);
        }

        // Runs whether or not dictionaries were loaded, so the dictionaries cache is invalidated
        // on every call.
        singletonHolder.getDatabaseCache().invalidateDictionariesCache(getDatabase());
    }


    /**
     * Clears user data and shared state in a fixed order; any step that throws stops the remaining
     * ones, so the global userLoggedOut event fires only after all earlier steps succeed.
     */
    public void logOut() throws Exception {
        ApplicationComponentKt.getComponent(this.context).notifyUserLoggedOut();

        getDatabaseService().getMyUserService().clean();

        getDatabaseService().getFCMService().clearData();

        singletonHolder.reset();

        // Cleaning local preferences
        LocalPreferences.clean(context);

        // Resetting DBHelper
        ((ApplicationContext) context.getApplicationContext()).getDbHelper().clear();

        CacheInvalidatorService.cancel(context);

        getNotificationCenter().getTransactionsNotificationService().cancelNotification();
        AccountWidgetsUpdateService.Companion.run(context);

        getGlobalEventHandler().userLoggedOut();
    }

    public Authorization getAuthorization() {
        return factory.createAuthorization(this);
    }

    /**
     * Only marks the instance closed and releases nothing; its one effect is silencing the warning
     * in finalize.
     */
    public void close() {
        isClosed.set(true);
    }

    public SingletonHolder getSingletonHolder() {
        return singletonHolder;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs the stored initException rather than a new one, so the warning shows where the
        // unclosed context was constructed.
        if (!isClosed.get()) {
            Log.getInstance().warning(initException);
        }
    }

    public CacheService getCacheService() {
        return singletonHolder.getCacheService();
    }

    public UiContext getUiContext() {
        return new UiContextBase(context);
    }

    /**
     * Depends on getDatabaseService, so a database service creation failure surfaces here as a
     * RuntimeException.
     */
    public AppSettings getAppSettings() {
        if (appSettings == null) {

            DatabaseService dbService = getDatabaseService();

            appSettings = new AppSettingsImpl(context, dbService.getUserSettingsService());
        }
        return appSettings;
    }

    public OnScreenSuggestionsService getOnScreenSuggestionsService() {
        if (onScreenSuggestionsService == null) {
            onScreenSuggestionsService = factory.createOnScreenSuggestionsService(this);
        }
        return onScreenSuggestionsService;
    }

    public IGlobalSettings getGlobalSettings() {
        return new IGlobalSettingsImpl(this);
    }

    public DeepLoaderSettings getDeepLoaderSettings(String settingsVersion) {
        return new DeepLoaderSettingsImpl(context, settingsVersion);
    }

    public SyncUtilsService getSyncUtilsService() {
        return new SyncUtilsServiceImpl(this);
    }

    public UserTimings getUserTimings() {
        return new UserTimingsImpl(this);
    }

    public GlobalEventHandler getGlobalEventHandler() {
        return new GlobalEventHandlerImpl(this);
    }

    public UserSettingsListener getUserSettingsListener() {
        return factory.createUserSettingsListener(this);
    }

    public GlobalSyncStatusService getGlobalSyncStatusService() {
        return getSingletonHolder().getGlobalSyncStatusService();
    }

    public InMemoryCache getInMemoryCache() {
        return singletonHolder.getInMemoryCache();
    }
}
