/*
 * Shows the permissions list for one budget, whose id arrives as a string extra in the launching
 * Intent. onCreate parses the id, inflates the layout and sets up the toolbar with a back button.
 * On a fresh start it hands the id to a BudgetPermissionsListFragment as a string argument.
 */
package com.pellalix.budget.app.ui.activities.budget;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.budgets.permissions.BudgetPermissionsListFragment;
import com.pellalix.budget.core.id.ID;

public class BudgetPermissionsActivity extends AppActivity {

    /**
     * Intent extra key for the budget id, given as a string. The same key is reused as the key of
     * the fragment's argument, so both sides share this name.
     */
    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    private static final String TAG_FRAGMENT_EDIT_BUDGET_PERMISSIONS = "TAG_FRAGMENT_EDIT_BUDGET_PERMISSIONS";

    private ID budgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // This runs on every creation, including recreation after rotation or restore, because
        // budgetId is not written to the saved instance state.
        budgetId = ID.fromString(intent.getStringExtra(KEY_BUDGET_ID));

        setContentView(R.layout.activity_budget_permissions_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupDefaultToolbarWithBackButton();


        // On recreation the fragment manager restores the fragment by itself. Creating a new one
        // here would replace the restored instance and drop its state.
        if (savedInstanceState == null) {

            BudgetPermissionsListFragment fragment = new BudgetPermissionsListFragment();
            Bundle arguments = new Bundle();
            // The ID is turned back into its string form, because the fragment receives the id as
            // a plain string argument.
            arguments.putString(KEY_BUDGET_ID , budgetId.toString());
            fragment.setArguments(arguments);


            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace() with a tag puts this as the single fragment in the container, and the tag
            // lets it be found later.
            fragmentTransaction.replace(R.id.Activity_BudgetPermissionsList_FragmentContainer, fragment, TAG_FRAGMENT_EDIT_BUDGET_PERMISSIONS);
            fragmentTransaction.commit();

        }

    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Budget permissions");
    }
}
