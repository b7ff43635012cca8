/*
 * Application object that builds the process-wide services and hands them out through static
 * lookups on any Context. Fields that need no Android state are built in the constructor. onCreate
 * then cancels stale alarms and, in order and with timing, sets up utilities, the server address,
 * the database, the singleton holder, the bean notification and the async executor. The singleton
 * holder lookup and bean context creation both check demo mode on every call, so toggling it
 * changes their results at once. BeanContext instances are opened for each use and closed
 * afterwards.
 */
package com.pellalix.budget.app.system;

import android.content.Context;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.pellalix.budget.R;
import com.pellalix.budget.app.desktopwidget.AccountWidgetsUpdateService;
import com.pellalix.budget.app.framework.async.AsyncActionExecutor;
import com.pellalix.budget.app.system.analytics.google.FirstLaunchLogger;
import com.pellalix.budget.app.system.component.ApplicationComponent;
import com.pellalix.budget.app.system.component.ApplicationComponentContext;
import com.pellalix.budget.app.system.components.singleton.SingletonHolder;
import com.pellalix.budget.app.system.components.singleton.SingletonHolderImpl;
import com.pellalix.budget.app.system.dev.DevUtil;
import com.pellalix.budget.app.system.single.SingletonRegistry;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.base.UtilHolder;
import com.pellalix.budget.common.util.TimeMeasure;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.BeanFactory;
import com.pellalix.budget.core.demo.DemoBeanContext;
import com.pellalix.budget.core.demo.DemoMode;
import com.pellalix.budget.databaseservices.db.DbHelper;
import com.pellalix.budget.databaseservices.db.DbInitializer;
import com.pellalix.budget.serverapi.connectivity.roundrobin.RoundRobinEndpointResolver;
import com.pellalix.budget.syncservices.sync.ConnectivityChangedHandlerKt;
import com.pellalix.budget.syncservices.sync.ConnectivityChangedReceiver;
import com.google.firebase.messaging.FirebaseMessaging;

import net.dalronix.core.android.platform.AndroidPlatform;
import net.dalronix.core.platform.PlatformInstanceKt;

public class ApplicationContext extends MultiDexApplication {

    private DbHelper dbHelper;

    private AsyncActionExecutor asyncActionExecutor;

    private final SingletonRegistry singletonRegistry;

    private ApplicationComponent applicationComponent;

    private final DemoMode demoMode;

    private final UtilHolder utilHolder;

    private final RoundRobinEndpointResolver roundRobinEndpointResolver;

    private volatile SingletonHolder singletonHolder;

    private ConnectivityChangedReceiver connectivityChangedReceiver;

    /**
     * Set in the constructor so getInstanceForDebug can return it without a Context.
     */
    private static ApplicationContext INSTANCE_FOR_DEBUG;

    public ApplicationContext() {
        demoMode = new DemoMode(this);

        utilHolder = UtilHolder.getInstance();

        singletonRegistry = new SingletonRegistry(this);

        roundRobinEndpointResolver = new RoundRobinEndpointResolver(this);

        INSTANCE_FOR_DEBUG = this;

        // Runs in the constructor, before onCreate and all of its startup steps.
        PlatformInstanceKt.initializePlatform(AndroidPlatform.INSTANCE);
    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public static ApplicationContext getInstance(Context context) {
        // Casts the application context, so the result is the same single instance from any
        // Context in the process.
        return (ApplicationContext) context.getApplicationContext();
    }

    public static ApplicationContext getInstanceForDebug(Object forWhat) {
        // Only an object whose class has the one fixed canonical name checked here gets the
        // instance; any other caller gets a RuntimeException.
        if (!forWhat.getClass().getCanonicalName().equals("net.dalronix.budget.DebugUtil")) {
            throw new RuntimeException("This is for debug only");
        }
        return INSTANCE_FOR_DEBUG;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stale alarms are cancelled before any other startup step.
        OldVersionCompat.fix(this);

        TimeMeasure timer = TimeMeasure.start();
        TimeMeasure watcher = TimeMeasure.start();
        utilHolder.runInit(this);
        watcher.measure("UtilHolder initialization");
        TimeMeasure.logMoment("ApplicationContext.onCreate() started");
        // The server address is set before the database and services are built; false means no
        // toast appears at startup.
        loadServerAddress(false);
        watcher.measure("Server address initialization");
        this.dbHelper = DbInitializer.initialize(this);
        watcher.measure("Database initialization");
        this.singletonHolder = new SingletonHolderImpl(this);
        watcher.measure("SingletonHolder initialization");
        notifyApplicationCreated();
        watcher.measure("BeanContext.notifyApplicationCreated()");
        asyncActionExecutor = new AsyncActionExecutor(this);
        watcher.measure("AsyncActionExecutor initialization");
        watcher.measure("InAppProductsService initialization");
        timer.measure("Full Application.onCreate()");

        Log.getInstance().message("Application started!");
        TimeMeasure.logMoment("ApplicationContext.onCreate() completed");
        FirstLaunchLogger.checkFirstLaunch(this);
        AccountWidgetsUpdateService.Companion.run(this);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // The component is built near the end, so getComponent returns null for any caller that
        // runs earlier in onCreate.
        initializeApplicationComponent();
        ConnectivityChangedHandlerKt.setupConnectivityListener(this);
    }

    private void initializeApplicationComponent() {
        ApplicationComponentContext context = new ApplicationComponentContext(this);
        this.applicationComponent = new ApplicationComponent(context);
    }

    public static ApplicationComponent getComponent(Context context) {
        return getInstance(context).applicationComponent;
    }

    private void notifyApplicationCreated() {
        BeanContext beanContext = BeanContext.getInstance(this);
        beanContext.notifyApplicationCreated();
        beanContext.close();
    }

    /**
     * Uses the developer override only in a dev build and only when it is non-null, otherwise the
     * string resource; a dev build with no override gets the resource address. Any failure is
     * logged and, with showToast, its message is shown instead of the URL.
     */
    public void loadServerAddress(boolean showToast) {
        try {
            String url = null;
            if (DevUtil.isDevApp()) {
                url = DevUtil.getOverrideServerAddress(ApplicationContext.this);
            }
            if (url == null) {
                url = getString(R.string.app_server_address);
            }
            roundRobinEndpointResolver.setBaseUrl(url);
            if (showToast) {
                Toast.makeText(ApplicationContext.this, url, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.getInstance().warning(e);
            if (showToast) {
                Toast.makeText(ApplicationContext.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public <T> T getStaticSingleton(Class<T> singleton) {
        return singletonRegistry.getSingleton(singleton);
    }

    /**
     * Exceptions from logOut reach the caller, but the bean context is still closed.
     */
    public void logOut() throws Exception {
        BeanContext beanContext = BeanContext.getInstance(this);
        try {
            beanContext.logOut();
        } finally {
            beanContext.close();
        }
    }

    public AsyncActionExecutor getAsyncActionExecutor() {
        return asyncActionExecutor;
    }

    public SingletonHolder getSingletonHolder() {
        // Checked on each call, so enabling demo mode switches every later caller to the demo
        // holder.
        if (demoMode.isEnabled()) {
            return demoMode.getDemoSingletonHolder();
        }
        return singletonHolder;
    }

    public String getServerUrl() {
        return roundRobinEndpointResolver.getEndpoint();
    }

    /**
     * The returned endpoint is discarded; only a thrown exception leads to a forced refresh.
     */
    public void checkEndpointsIfNeeded() {
        try {
            roundRobinEndpointResolver.getEndpoint();
        } catch (Exception e) {
            forceRefreshEndpoints();
        }
    }

    public void forceRefreshEndpoints() {
        roundRobinEndpointResolver.forceRefreshEndpoints();
    }

    /**
     * Any failure goes to the shared handler and is reported as logged out, and the bean context
     * is closed on every path.
     */
    public static boolean isUserLoggedIn(Context context) {
        BeanContext beanContext = BeanContext.getInstance(context);
        try {
            return beanContext.getDatabaseService().getMyUserService().isLoggedIn();
        } catch (Exception e) {
            RemoteException.handleStatic(e);
            return false;
        } finally {
            beanContext.close();
        }
    }

    /**
     * In demo mode the factory is ignored and a demo context is returned.
     */
    public BeanContext createBeanContext(Context context, BeanFactory beanFactory) {
        if (demoMode.isEnabled()) {
            return new DemoBeanContext(context, demoMode);
        }
        return new BeanContext(context, beanFactory);
    }

    public void setDemoMode(boolean active) {
        if(active){
            demoMode.enable();
        } else {
            demoMode.disable();
        }
    }

    public boolean isDemoMode() {
        return demoMode.isEnabled();
    }
}
