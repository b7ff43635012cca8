/*
 * Confirmation dialog whose Delete button sets status 5 on the transaction id and the group id
 * found in its arguments, then dismisses itself and finishes the hosting activity. Cancel only
 * dismisses the dialog. Both clicks are recorded by the screen's analytics agent, and a failure
 * while updating is passed to handleException.
 */
package com.pellalix.budget.app.ui.fragments.transactions.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

public class DeleteTransactionDialogFragment extends AppDialogFragment implements View.OnClickListener {
    /**
     * Argument keys for the two ids. Either one, both or neither may be present, and a missing id
     * is skipped.
     */
    public static final String KEY_TRANSACTION_ID = "KEY_TRANSACTION_ID";
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_delete_transaction, container, false);

        final View btnDel = v.findViewById(R.id.Dialog_DeleteTransaction_Btn_Delete);
        btnDel.setOnClickListener(this);

        final View btnCancel = v.findViewById(R.id.Dialog_DeleteTransaction_Btn_Cancel);
        btnCancel.setOnClickListener(this);

        return v;
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        AnalyticsAgent agent = factory.createForScreen("Delete transaction confirmation dialog");
        return agent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Dialog_DeleteTransaction_Btn_Delete) {
            getAnalyticsAgent().viewClicked("Delete");

            try {
                ID transactionId = BundleUtil.getId(getArguments(), KEY_TRANSACTION_ID);
                if (transactionId != null) {
                    getBusinessService().setBudgetTransactionStatus(transactionId, 5);
                }

                ID transactionGroupId = BundleUtil.getId(getArguments(), KEY_GROUP_ID);
                if (transactionGroupId != null) {
                    // Runs even after the transaction update, so when both ids are set, both
                    // statuses are changed in order.
                    getBusinessService().setBudgetTransactionGroupStatus(transactionGroupId, 5);
                }

                // Reached only if every status update succeeded. An exception skips both the
                // dismissal and finishing the activity, so the dialog stays open.
                dismiss();

                getActivity().finish();
            } catch (Exception ex) {
                handleException(ex);
            }
        }

        if (v.getId() == R.id.Dialog_DeleteTransaction_Btn_Cancel) {
            getAnalyticsAgent().viewClicked("Cancel");

            dismiss();
        }
    }
}
