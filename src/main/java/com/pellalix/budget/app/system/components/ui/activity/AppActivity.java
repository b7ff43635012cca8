/*
 * Common base for the app's activities. It owns a BeanContext for the activity's lifetime, reports
 * each lifecycle step to analytics, and gives subclasses access to services, the controller and
 * the root view context. onCreate opens the bean context before super.onCreate and onDestroy
 * closes it, so the getters that delegate to it work only in between. A root view with the
 * app_activity_root id is wired up each time content is set. Remote null errors go to
 * handleRemoteNullFromThis, other remote errors handle themselves on the UI, and missing or
 * failing data finishes the activity.
 */
package com.pellalix.budget.app.system.components.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsCommons;
import com.pellalix.budget.app.system.analytics.AnalyticsController;
import com.pellalix.budget.app.system.components.ui.ComponentController;
import com.pellalix.budget.app.system.components.ui.ControllerUtils;
import com.pellalix.budget.app.system.components.ui.uicontext.UiContext;
import com.pellalix.budget.app.ui.fragments.common.NotLoggedInNotificationFragment;
import com.pellalix.budget.app.ui.widget.root.AppRootLayout;
import com.pellalix.budget.app.ui.widget.root.AppViewContext;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.ex.impl.RemoteNullException;
import com.pellalix.budget.common.observatory.AppMessagingService;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.syncservices.trigger.SyncTriggerService;

/**
 * Общий для всех Activity, класс.
 */
public abstract class AppActivity extends BaseActivityWithImpl implements BaseAppActivity {

    /**
     * Created at field initialisation with this activity as holder, so it exists before onCreate
     * first reports to it.
     */
    private final AnalyticsController analyticsController = AnalyticsController.newInstanceForHolder(this);
    private BeanContext beanContext;
    /**
     * Stays null until a setContentView call finds an AppRootLayout with the app_activity_root id.
     */
    private AppViewContext appViewContext;
    private MenuItem helpMenuItem;
    /**
     * True only between onResume and onPause; read through isActivityResumed.
     */
    private boolean isResumed = false;

    public AppViewContext getAppViewContext() {
        return appViewContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        analyticsController.componentOnCreate(savedInstanceState);

        // Closes a context left from an earlier onCreate before opening a new one, so at most one
        // is held.
        if (beanContext != null) {
            beanContext.close();
            beanContext = null;
        }
        beanContext = BeanContext.getInstance(this);

        // Runs before super.onCreate, so the subclass hook and anything super.onCreate triggers
        // can already use the bean context.
        onBeanContextCreated(savedInstanceState);

        super.onCreate(savedInstanceState);

        // Only a first creation handles the launch intent. A recreation from saved state skips it,
        // and later intents arrive through onNewIntent.
        if (savedInstanceState == null) {
            onIntentShot(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onIntentShot(intent);
    }

    /**
     * Hook for each intent delivered to the activity, whether at first launch or through
     * onNewIntent; empty by default.
     */
    protected void onIntentShot(Intent intent) {

    }

    /**
     * Hook called once the bean context exists and before super.onCreate; empty by default.
     */
    protected void onBeanContextCreated(Bundle savedInstanceState) {

    }

    @Override
    public final AnalyticsAgent getAnalyticsAgent() {
        return analyticsController.getAnalyticsAgent();
    }

    @Override
    public final AnalyticsCommons getAnalyticsCommons() {
        return analyticsController.getAnalyticsCommons();
    }

    public BeanContext getBeanContext() {
        return this.beanContext;
    }

    @Deprecated
    protected void requestPortraitOrientationForPhone() {
        getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Acts only for themes whose AppTheme_Dialog_IsDialogSize flag is true. It offsets the window
     * by the dialog margin on both axes and sets its size to the dialog maximum width and height.
     */
    public void initDialogSizeForTablet() {
        boolean isDialog = getResources().getBoolean(R.bool.AppTheme_Dialog_IsDialogSize);
        if(isDialog) {
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.x = getResources().getDimensionPixelSize(R.dimen.AppTheme_Dialog_Margins);
            params.y = getResources().getDimensionPixelSize(R.dimen.AppTheme_Dialog_Margins);
            params.width = getResources().getDimensionPixelSize(R.dimen.AppTheme_Dialog_MaxWidth);
            params.height = getResources().getDimensionPixelSize(R.dimen.AppTheme_Dialog_MaxHeight);
            getWindow().setAttributes(params);
        }
    }

    /**
     * Uses the controller class carried in the launch intent if there is one, else
     * getDefaultControllerClass. With both absent the result is null.
     */
    @Override
    public <T extends ComponentController> T obtainController() {
        return ControllerUtils.obtainFromIntent(getIntent(), beanContext, this, getDefaultControllerClass());
    }

    @Override
    public Class<? extends ComponentController> getDefaultControllerClass() {
        return null;
    }

    /**
     * Returns null here; subclasses override it to name a controller class for a given fragment.
     */
    public Class<? extends ComponentController> obtainControllerClassForFragment(Fragment fragment) {
        return null;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        setupActivityRoot();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupActivityRoot();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupActivityRoot();
    }

    /**
     * Runs after every content change so appViewContext follows the current layout. If no
     * AppRootLayout is found, the previous value is kept.
     */
    private void setupActivityRoot() {
        View activityRoot = findViewById(R.id.app_activity_root);
        if (activityRoot != null && activityRoot instanceof AppRootLayout) {
            appViewContext = ((AppRootLayout) activityRoot).attachActivity(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        analyticsController.componentOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticsController.componentOnResume();
        this.isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        analyticsController.componentOnPause();
        this.isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        analyticsController.componentOnStop();
    }

    public boolean isActivityResumed() {
        return this.isResumed;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public View findActionMenuItem(int menuItemId) {
        return findViewById(menuItemId);
    }

    /**
     * Has a side effect: when no user is logged in, it also shows the not-logged-in notification
     * before returning true.
     */
    public boolean isNotLoggedIn() {
        if (!beanContext.getDatabaseService().getMyUserService().isLoggedIn()) {
            NotLoggedInNotificationFragment.show(this);
            return true;
        }
        return false;
    }

    @Override
    public BusinessService getBusinessService() {
        return beanContext.getBusinessService();
    }

    @Override
    public SyncTriggerService getSyncTriggerService() {
        return beanContext.getSyncTriggerService();
    }

    @Override
    public UiContext getUiContext() {
        return beanContext.getUiContext();
    }

    @Override
    public AppMessagingService getMessagingService() {
        return beanContext.getMessagingService();
    }

    /**
     * Every exception is first converted to a RemoteException. The null case goes to the
     * activity's handleRemoteNullFromThis and returns; any other kind handles itself on this
     * activity.
     */
    @Override
    public void handleException(Exception e) {
        RemoteException remoteException = RemoteException.from(e);
        if (remoteException instanceof RemoteNullException) {
            handleRemoteNullFromThis((RemoteNullException) remoteException);
            return;
        }
        remoteException.handleOnUi(this);
    }

    /**
     * Missing data and data errors both just close the activity, and the exception is not used.
     */
    @Override
    public void handleDataNotAvailable() {
        finish();
    }

    @Override
    public void handleDataError(Exception e) {
        finish();
    }

    /**
     * Finds the view behind the toolbar's navigation button by matching its content description or
     * its icon. The layout must contain a Toolbar with the toolbar id.
     */
    public View findToolbarBackButtonView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        CharSequence backButtonDesc = toolbar.getNavigationContentDescription();
        Drawable drawable = toolbar.getNavigationIcon();
        return findRecursive(toolbar, backButtonDesc, drawable);
    }

    /**
     * Searches depth-first. A node matching the description is returned before its children are
     * searched, while the icon check on a node runs only after none of its children matched. The
     * icon is compared by reference, so only the exact Drawable the toolbar holds counts. Example:
     * with a null description only the icon test applies, and the first ImageView holding that
     * drawable, in child order, wins.
     */
    private View findRecursive(View view, CharSequence backButtonDesc, Drawable backButtonIcon) {
        if (backButtonDesc != null) {
            if (backButtonDesc.equals(view.getContentDescription())) {
                return view;
            }
        }

        View result = null;
        if (view instanceof ViewGroup) {
            ViewGroup group = ((ViewGroup) view);
            for (int i = 0; i < group.getChildCount(); i++) {
                View childView = group.getChildAt(i);
                result = findRecursive(childView, backButtonDesc, backButtonIcon);
                if (result != null) {
                    return result;
                }
            }
        }

        if (backButtonIcon != null) {
            if (view instanceof ImageView) {
                if (((ImageView) view).getDrawable() == backButtonIcon) {
                    return view;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Closed after super.onDestroy, so the bean context is still usable during the superclass
        // teardown.
        super.onDestroy();

        if (beanContext != null) {
            beanContext.close();
            beanContext = null;
        }
    }

    @Override
    public Object geAnalyticsParentIfExists() {
        return null;
    }

    @Override
    public Context getAnalyticsContext() {
        return this;
    }

}
