/*
 * Shows one budget in detail, whose id arrives as a string extra in the launching Intent. onCreate
 * parses the id, inflates the layout and sets up a toolbar with a back button. On a fresh start it
 * embeds a ViewBudgetFragment with the id and a flag that turns on advanced settings.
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
import com.pellalix.budget.app.ui.fragments.budgets.view.ViewBudgetFragment;
import com.pellalix.budget.core.id.ID;

public class ViewBudgetActivity extends AppActivity {

    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    private static final String TAG_FRAGMENT_VIEW_BUDGET = "TAG_FRAGMENT_VIEW_BUDGET";

    /**
     * Read from the Intent on each onCreate rather than saved state, so it is set again after
     * rotation.
     */
    private ID mBudgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mBudgetId = ID.fromString(intent.getStringExtra(KEY_BUDGET_ID));

        setContentView(R.layout.activity_view_budget);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupDefaultToolbarWithBackButton();


        // Skipped on recreation, because the fragment manager restores the existing fragment and
        // its arguments.
        if (savedInstanceState == null) {

            ViewBudgetFragment fragment = new ViewBudgetFragment();
            Bundle arguments = new Bundle();
            arguments.putString(KEY_BUDGET_ID , mBudgetId.toString());
            // This key is written as a literal, not a shared constant, so it has to match exactly
            // the key the fragment reads from its arguments.
            arguments.putBoolean("KEY_SHOW_ADVANCED_SETTINGS", true);
            fragment.setArguments(arguments);


            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.Activity_ViewBudget_BudgetViewFragment, fragment, TAG_FRAGMENT_VIEW_BUDGET);
            fragmentTransaction.commit();

        }

    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("View budget");
    }
}
