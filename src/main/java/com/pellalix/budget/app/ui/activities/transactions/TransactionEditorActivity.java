/*
 * Opens the editor for one transaction and picks the editor fragment from what the intent names.
 * When KEY_GROUP_ID is present, the group's info is loaded through the business service. An
 * editable group of type 1 gets a TransferEditorFragment keyed by the group ID, and a missing
 * group closes the activity. Any other group, a lookup failure, or no group ID falls through to
 * the default TransactionEditorFragment built from KEY_TRANSACTION_ID.
 */
package com.pellalix.budget.app.ui.activities.transactions;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.activity.AppActivity;
import com.pellalix.budget.app.ui.fragments.transactions.edit.TransactionEditorFragment;
import com.pellalix.budget.app.ui.fragments.transactions.edit.TransferEditorFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessobjects.info.BudgetTransactionGroupInfo;
import com.pellalix.budget.core.id.ID;

public class TransactionEditorActivity extends AppActivity {

    public static final String KEY_TRANSACTION_ID = "KEY_TRANSACTION_ID";
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";

    private static final String TAG_TRANSACTION_EDITOR = "TAG_TRANSACTION_EDITOR";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a first start without a logged-in user, onCreate stops before any layout is set; a
        // restored activity skips this check.
        if (savedInstanceState == null && isNotLoggedIn()) {
            return;
        }
        setContentView(R.layout.activity_transaction_editor);
        setupDefaultToolbarWithBackButton();

        getSupportActionBar().setTitle(R.string.Activity_TransactionEditor_Title_Edit);

        if (savedInstanceState == null)
        {
            Fragment fragment = null;

            ID groupId = BundleUtil.getId(getIntent(), KEY_GROUP_ID);

            if (groupId != null)
            {
                try {
                    // Runs synchronously in onCreate, so the editor is chosen before any fragment
                    // is added.
                    BudgetTransactionGroupInfo groupInfo = getBusinessService().getTransactionGroupInfo(groupId);

                    if (groupInfo == null)
                    {
                        // Not found
                        finish();
                        // Returning here also skips the fragment transaction, so nothing is added
                        // to a finishing activity.
                        return;
                    }

                    // Use different editor for transfers
                    if (groupInfo.isEditable() && groupInfo.getGroupType() == 1) {

                        fragment = BundleBuilder.create()
                                .put("KEY_TRANSFER_GROUP_ID", groupId)
                                .setToFragment(new TransferEditorFragment());
                    }
                } catch (Exception e) {
                    // fragment is still null after the exception is handled, so execution
                    // continues to the default editor below.
                    handleException(e);
                }
            }
            if (fragment == null) {

                // Default editor for other transaction groups and individual transactions
                ID transactionId = BundleUtil.getId(getIntent(), KEY_TRANSACTION_ID);

                fragment = BundleBuilder.create()
                        .put(KEY_TRANSACTION_ID, transactionId)
                        .setToFragment(new TransactionEditorFragment());
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace, not add, so the container holds only this one editor.
            transaction.replace(R.id.Activity_TransactionEditor_FragmentContainer, fragment, TAG_TRANSACTION_EDITOR);
            transaction.commit();
        }
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Transaction editor");
    }
}
