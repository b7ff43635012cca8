/*
 * Hosts the permissions list for one account. It reads the account ID from the intent extras and
 * passes it to AccountPermissionsListFragment as a string argument; the toolbar's up arrow closes
 * the screen.
 */
package com.pellalix.budget.app.ui.activities.account;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.accounts.permissions.AccountPermissionsListFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

public class AccountPermissionsActivity extends AppActivity {
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    /**
     * This is read on every creation, including recreation, but used only when the fragment is
     * first added.
     */
    private ID accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ID must be present: accountId.toString() below is called without a null check on
        // first creation.
        accountId = BundleUtil.getId(getIntent().getExtras(), KEY_ACCOUNT_ID);

        setContentView(R.layout.activity_account_permissions_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // This runs only on first creation; after recreation the fragment manager restores the
        // committed fragment with its arguments.
        if (savedInstanceState == null) {
            Fragment fragment = new AccountPermissionsListFragment();
            Bundle fragmentArgs = new Bundle();
            // The ID is stored as a string under the same key, so the fragment has to parse it
            // back into an ID.
            fragmentArgs.putString(KEY_ACCOUNT_ID, accountId.toString());
            fragment.setArguments(fragmentArgs);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.Activity_AccountPermissionsList_FragmentContainer, fragment);
            ft.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Account permissions");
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
