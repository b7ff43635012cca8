/*
 * Shows one account through ViewAccountFragment and closes itself when notified, through the
 * DeleteAccountConfirmationListenerActivity callback, that an account was deleted.
 */
package com.pellalix.budget.app.ui.activities.account;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.accounts.view.DeleteAccountConfirmationListenerActivity;
import com.pellalix.budget.app.ui.fragments.accounts.view.ViewAccountFragment;
import com.pellalix.budget.core.id.ID;

public class ViewAccountActivity extends AppActivity implements DeleteAccountConfirmationListenerActivity {
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ID arrives as a string extra and is parsed on every creation, though it is used only
        // when the fragment is first created.
        ID accountId = ID.fromString(getIntent().getStringExtra(KEY_ACCOUNT_ID));

        setContentView(R.layout.activity_view_account);

        setupDefaultToolbarWithBackButton();

        if (savedInstanceState == null) {
            ViewAccountFragment fragment = new ViewAccountFragment();
            // The ID goes in through a setter, not arguments, so on recreation this code does not
            // hand the restored fragment the ID again.
            fragment.setAccountId(accountId);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.Activity_ViewAccount_ViewAccountFrame, fragment, "TAG_VIEW_ACCOUNT_FRAGMENT");
            ft.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("View account");
    }

    @Override
    public void onAccountDeleted(ID accountId) {
        // The deleted ID is not compared with the shown one; any deletion notice closes the
        // screen.
        finish();
    }
}
