/*
 * Base for the plan step's views. A subclass builds its widget tree in createView and may override
 * the empty saveState and restoreState hooks to keep data in a Bundle. It gets analytics support
 * by delegating to its own standalone AnalyticsController.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsController;
import com.pellalix.budget.app.system.analytics.AnalyticsHandler;

abstract class StarterWizardPlanView implements AnalyticsHandler {

    private final AnalyticsController analyticsController = AnalyticsController.newStandaloneInstance();

    abstract View createView(LayoutInflater inflater, ViewGroup container);

    void saveState(Bundle bundle) {
    }

    void restoreState(Bundle bundle) {
    }

    @Override
    public void setAnalyticsAgent(AnalyticsAgent agent) {
        analyticsController.setAnalyticsAgent(agent);
    }

    @Override
    public AnalyticsAgent getAnalyticsAgent() {
        return analyticsController.getAnalyticsAgent();
    }
}
