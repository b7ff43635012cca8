/*
 * Hosts a single transactions list whose title and filter come from the launching intent. onCreate
 * reads the title string and a parcelable TransactionsFilter from the intent extras. It then
 * passes the filter to a SummaryAmountsTransactionsListFragment through the fragment's arguments.
 * The fragment is added only on a fresh start; after recreation the fragment manager restores it.
 */
package com.pellalix.budget.app.ui.activities.statistics;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.statistics.common.old.SummaryAmountsTransactionsListFragment;
import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionsListFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.common.transactions.TransactionsFilter;

public class SummaryAmountsTransactionsListActivity extends AppActivity {

    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_TRANSACTIONS_FILTER = "KEY_TRANSACTIONS_FILTER";

    private static final String TAG_SUMMARY_AMOUNTS_TRANSACTIONS_LIST = "TAG_SUMMARY_AMOUNTS_TRANSACTIONS_LIST";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_summary_amounts_transaction_list);
        setupDefaultToolbarWithBackButton();

        getSupportActionBar().setTitle(BundleUtil.getString(getIntent(), KEY_TITLE));

        // Skipped when state is restored, because the fragment manager has already re-created the
        // tagged fragment; adding it again would stack a second list in the container.
        if (savedInstanceState == null)
        {
            TransactionsFilter filter = (TransactionsFilter) BundleUtil.getParcelable(getIntent(), KEY_TRANSACTIONS_FILTER);

            // The filter is stored under TransactionsListFragment's filter key, not under
            // KEY_TRANSACTIONS_FILTER, which only names the intent extra.
            Fragment fragment = BundleBuilder.create()
                    .put(TransactionsListFragment.Companion.getKEY_FILTER(), filter)
                    .setToFragment(SummaryAmountsTransactionsListFragment.class);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.Activity_SummaryAmountsTransactionList_FragmentContainer, fragment, TAG_SUMMARY_AMOUNTS_TRANSACTIONS_LIST);
            transaction.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Summary amounts transactions");
    }
}
