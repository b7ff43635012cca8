/*
 * Runs a two-step flow that yields one split part of a transaction: an amount plus a budget item.
 * If the intent carries KEY_AMOUNT, the item chooser opens straight away. Otherwise
 * SplitterAmountFragment asks for the amount and reports back through onSplitterAmountDone, which
 * stores it and slides in SplitterItemFragment. onSplitterItemDone pairs the stored amount with
 * the chosen item ID in a SplitItem, returns it under RESULT_KEY_SPLIT_ITEM with
 * RESULT_CODE_ITEM_FILL, and finishes. On recreation, the activity is handed to SavedValues
 * instead of rebuilding fragments.
 */
package com.pellalix.budget.app.ui.activities.transactions;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter.SplitItem;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter.SplitterAmountFragment;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.splitter.SplitterItemFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.app.utils.ui.SavedValues;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class SplitTransactionItemActivity extends AppActivity implements
        SplitterAmountFragment.Listener,
        SplitterItemFragment.Listener {

    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";
    public static final String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    public static final String KEY_TRANSACTION_TYPE_ID = "KEY_TRANSACTION_TYPE_ID";
    public static final String KEY_AMOUNT = "KEY_AMOUNT";

    public static final String RESULT_KEY_SPLIT_ITEM = "RESULT_KEY_SPLIT_ITEM";

    /**
     * Holds the amount between the two steps; it is read only when the item is chosen.
     */
    private BigDecimal amount;

    /**
     * Passed to setResult instead of a standard result code, so the caller must check for this
     * value rather than RESULT_OK.
     */
    public static final int RESULT_CODE_ITEM_FILL = 7266;

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Split transaction");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPortraitOrientationForPhone();

        setContentView(R.layout.activity_split_transaction_item);
        setupDefaultToolbarWithCloseButton();

        if (savedInstanceState == null)
        {
            amount = BundleUtil.getDecimal(getIntent(), KEY_AMOUNT);

            if (amount == null) {
                // Open amount enter
                ID accountId = BundleUtil.getId(getIntent(), KEY_ACCOUNT_ID);

                // The account ID is forwarded to the amount fragment under this activity's own
                // KEY_ACCOUNT_ID constant.
                SplitterAmountFragment fragment = BundleBuilder.create()
                        .put(KEY_ACCOUNT_ID, accountId)
                        .setToFragment(SplitterAmountFragment.class);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.Activity_SplitTransactionItem_FragmentContainer, fragment, "TAG_AMOUNT");
                transaction.commit();
            }
            else {
                // Opens item enter
                openItemSelector(false);
            }
        }
        else
        {
            // Fragments come back through the fragment manager, so only what SavedValues kept is
            // reloaded here.
            SavedValues.load(this, savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        SavedValues.save(this, outState);
    }

    /**
     * Without animation (the first screen), the chooser simply fills the container. With animation
     * (after the amount step), it gets wizard transitions and is put on the back stack, so Back
     * returns to the amount entry instead of closing the activity.
     */
    private void openItemSelector(boolean animate) {

        ID budgetId = BundleUtil.getId(getIntent(), KEY_BUDGET_ID);
        int transactionTypeId = BundleUtil.getInteger(getIntent(), KEY_TRANSACTION_TYPE_ID);

        Fragment fragment = BundleBuilder.create()
                .put(KEY_BUDGET_ID, budgetId)
                .put(KEY_TRANSACTION_TYPE_ID, transactionTypeId)
                .setToFragment(SplitterItemFragment.class);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (animate) {
            transaction.setCustomAnimations(R.anim.transaction_wizard_enter, R.anim.transaction_wizard_exit, R.anim.transaction_wizard_pop_enter, R.anim.transaction_wizard_pop_exit);
        }

        transaction.replace(R.id.Activity_SplitTransactionItem_FragmentContainer, fragment, "TAG_ITEM_CHOOSER");

        if (animate) {
            // Back button will pop it out
            transaction.addToBackStack("TAG_ITEM_CHOOSER");
        }

        transaction.commit();
    }

    @Override
    public void onSplitterAmountDone(BigDecimal amount) {
        // Stored before the chooser opens, so onSplitterItemDone can later pair the chosen item
        // with this value.
        this.amount = amount;
        openItemSelector(true);
    }

    @Override
    public void onSplitterItemDone(ID itemId) {

        SplitItem answer = new SplitItem(amount, itemId);

        Intent result = new Intent();
        BundleUtil.put(result, RESULT_KEY_SPLIT_ITEM, answer);

        // finish() follows at once; the caller receives the result when this activity closes.
        setResult(RESULT_CODE_ITEM_FILL, result);
        finish();
    }
}
