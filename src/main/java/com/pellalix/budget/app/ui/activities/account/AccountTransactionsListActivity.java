/*
 * Shows a transaction list limited to one account. It builds a TransactionsFilter whose accountId
 * comes from the intent and hands it to AccountTransactionsListFragment under the filter key that
 * TransactionsListFragment defines. The fragment is added under a public tag so other code can
 * look it up, and the back arrow closes the screen.
 */
package com.pellalix.budget.app.ui.activities.account;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.accounts.view.AccountTransactionsListFragment;
import com.pellalix.budget.app.ui.fragments.transactions.list.TransactionsListFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.common.transactions.TransactionsFilter;

/**
 * Activity showing transactions for some account
 */
public class AccountTransactionsListActivity extends AppActivity {

    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    /**
     * The tag under which the list fragment is added, so it can be found later with
     * findFragmentByTag.
     */
    public static final String TAG_ACCOUNT_TRANSACTIONS_LIST = "TAG_ACCOUNT_TRANSACTIONS_LIST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_transactions_list);

        setupDefaultToolbarWithBackButton();

        if (savedInstanceState == null) {

            // Only accountId is set; every other filter field keeps the default value of a new
            // TransactionsFilter.
            TransactionsFilter presetFilter = new TransactionsFilter();
            presetFilter.accountId = BundleUtil.getId(getIntent(), KEY_ACCOUNT_ID);

            // The key comes from TransactionsListFragment rather than a local constant, so the
            // filter lands where the list fragment reads it.
            Fragment accountTransactionsFragment = BundleBuilder.create()
                .put(TransactionsListFragment.Companion.getKEY_FILTER(), presetFilter)
                .setToFragment(AccountTransactionsListFragment.class);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // This uses add rather than replace; the savedInstanceState check above keeps a second
            // copy from being added on recreation.
            ft.add(R.id.Activity_AccountTransactionsList_FragmentContainer, accountTransactionsFragment,
                TAG_ACCOUNT_TRANSACTIONS_LIST);
            ft.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Account transactions list");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
