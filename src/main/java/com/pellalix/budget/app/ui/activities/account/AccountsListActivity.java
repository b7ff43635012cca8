/*
 * Hosts the accounts list container for one budget. It copies the budget ID from the intent into
 * the fragment's arguments under the same KEY_BUDGET_ID key, and only on first creation.
 */
package com.pellalix.budget.app.ui.activities.account;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.accounts.list.AccountsListContainerFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.core.id.ID;

public class AccountsListActivity extends AppActivity {

    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accounts_list);

        setupDefaultToolbarWithBackButton();

        // The budget ID is read only here, because on recreation the restored fragment keeps its
        // original arguments.
        if (savedInstanceState == null) {

            ID budgetId = BundleUtil.getId(getIntent(), KEY_BUDGET_ID);

            // BundleBuilder builds the argument bundle and returns the fragment with that bundle
            // already set, in one chained call.
            Fragment f = BundleBuilder.create().put(KEY_BUDGET_ID, budgetId).setToFragment(AccountsListContainerFragment.class);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.Activity_AccountsList_FragmentContainer, f);
            ft.commit();
        }

    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Accounts list");
    }

}
