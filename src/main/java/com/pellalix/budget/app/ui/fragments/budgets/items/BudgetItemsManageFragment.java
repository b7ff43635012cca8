/*
 * Tabbed budget item management screen; all of its behaviour comes from
 * BudgetItemsAllBaseFragment, and this class only names the screen for analytics.
 */
package com.pellalix.budget.app.ui.fragments.budgets.items;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;

public class BudgetItemsManageFragment extends BudgetItemsAllBaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Reported under one screen name whatever tab is selected.
     */
    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Manage budget items");
    }
}
