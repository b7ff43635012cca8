/*
 * Shows the transactions of one budget item. onCreate builds a new TransactionsFilter from two
 * intent extras, the budget ID and the budget item ID. It hands that filter to a
 * BudgetItemTransactionsListFragment as an argument under the list fragment's filter key. Callers
 * pass only the two IDs; every other filter field keeps the value set by the no-argument
 * constructor.
 */
package com.pellalix.budget.app.ui.activities.transactions;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.accounts.view.BudgetItemTransactionsListFragment;
import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionsListFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.common.transactions.TransactionsFilter;

public class BudgetItemTransactionsListActivity extends AppActivity {

    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    public static final String KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID";

    private static final String TAG_BUDGET_ITEM_TRANSACTIONS_LIST = "TAG_BUDGET_ITEM_TRANSACTIONS_LIST";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_overview_transactions_for_item);
        setupDefaultToolbarWithBackButton();

        // Runs only on a first start; on recreation the fragment manager restores the tagged
        // fragment together with its arguments, so the filter is not rebuilt.
        if (savedInstanceState == null) {

            TransactionsFilter filter = new TransactionsFilter();
            filter.budgetId = BundleUtil.getId(getIntent(), KEY_BUDGET_ID);
            filter.budgetItemId = BundleUtil.getId(getIntent(), KEY_BUDGET_ITEM_ID);

            Fragment fragment = BundleBuilder.create()
                    .put(TransactionsListFragment.Companion.getKEY_FILTER(), filter)
                    .setToFragment(BudgetItemTransactionsListFragment.class);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment is added under a fixed tag, so it can be looked up later through the
            // fragment manager.
            transaction.add(R.id.Activity_OverviewTransactionsForItem_FragmentContainer, fragment, TAG_BUDGET_ITEM_TRANSACTIONS_LIST);
            transaction.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Budget item transactions list");
    }
}
