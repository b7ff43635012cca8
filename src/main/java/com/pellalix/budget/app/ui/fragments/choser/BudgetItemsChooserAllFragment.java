/*
 * Reuses the shared screen for browsing all budget items, changing only its analytics screen name
 * and the list controller. With the chooser controller in place, tapping an item reports it to the
 * host activity, and rearranging the items is turned off.
 */
package com.pellalix.budget.app.ui.fragments.choser;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.fragments.budgets.items.BudgetItemsAllBaseFragment;
import com.pellalix.budget.app.ui.fragments.budgets.items.BudgetItemsListFragment;

/**
 * Fragment for the activity to choose budget items.
 * 
 * 
 */
public class BudgetItemsChooserAllFragment extends BudgetItemsAllBaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("Choose items");
	}

	@Override
	protected Class<? extends BudgetItemsListFragment.Controller> getControllerClass() {
		// The base class gets the controller type from here, so the chooser behaviour comes
		// entirely from this class.
		return BudgetItemsListFragmentChooserController.class;
	}
}
