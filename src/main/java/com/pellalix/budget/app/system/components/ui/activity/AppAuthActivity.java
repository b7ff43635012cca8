/*
 * Base for activities that use the AuthorizationService. Like AppActivity, it reports each
 * lifecycle step to analytics and holds its own BeanContext, but it exposes only the
 * AuthorizationService from that context. Here the bean context is opened after super.onCreate, so
 * nothing triggered from super.onCreate can use it, and there is no intent hook or controller
 * support. getAuthorizationService works only between onCreate and onDestroy, since beanContext is
 * null outside that span.
 */
package com.pellalix.budget.app.system.components.ui.activity;

import android.content.Context;
import android.os.Bundle;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsCommons;
import com.pellalix.budget.app.system.analytics.AnalyticsController;
import com.pellalix.budget.businessservices.api.AuthorizationService;
import com.pellalix.budget.core.BeanContext;

public abstract class AppAuthActivity extends BaseActivityWithImpl {

    private BeanContext beanContext;
    /**
     * Created at field initialisation with this activity as holder, so onCreate can report to it
     * before super.onCreate runs.
     */
    private final AnalyticsController analyticsController = AnalyticsController.newInstanceForHolder(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        analyticsController.componentOnCreate(savedInstanceState);

        super.onCreate(savedInstanceState);

        // Closes any context left from an earlier onCreate, so only one is held at a time.
        if (beanContext != null) {
            beanContext.close();
            beanContext = null;
        }
        beanContext = BeanContext.getInstance(this);
    }

    public AuthorizationService getAuthorizationService() {
        return beanContext.getAuthorizationService();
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        analyticsController.componentOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        analyticsController.componentOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (beanContext != null) {
            beanContext.close();
            beanContext = null;
        }
    }

    @Override
    public AnalyticsAgent getAnalyticsAgent() {
        return analyticsController.getAnalyticsAgent();
    }

    @Override
    public AnalyticsCommons getAnalyticsCommons() {
        return analyticsController.getAnalyticsCommons();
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
