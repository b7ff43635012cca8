/*
 * A confirmation dialog that deletes an account by marking it inactive. Both buttons are routed to
 * onClick, which tells them apart by view ID. After a successful delete it shows a toast and
 * dismisses itself. If the host activity implements DeleteAccountConfirmationListenerActivity, it
 * also passes the account ID to that activity.
 */
package com.pellalix.budget.app.ui.fragments.accounts.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.core.id.ID;

public class DeleteAccountConfirmationDialogFragment extends AppDialogFragment implements View.OnClickListener {
    public final static String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Delete account confirmation");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_delete_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view, R.id.Dialog_DeleteAccount_Btn_Delete).setOnClickListener(this);
        findView(view, R.id.Dialog_DeleteAccount_Btn_Cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Dialog_DeleteAccount_Btn_Delete) {
            getAnalyticsAgent().viewClicked("Delete");
            try {
                ID accountId = BundleUtil.getId(getArguments(), KEY_ACCOUNT_ID);
                // If this call fails, the toast, dismiss and callback are all skipped and
                // handleException takes over.
                getBusinessService().setAccountIsActive(accountId, false);
                Toast.makeText(getActivity(), R.string.Fragment_DeleteAccountConfirmation_DeletedNotification, Toast.LENGTH_SHORT).show();
                dismiss();
                // getActivity is read after dismiss. Only hosts that implement the interface get
                // the callback.
                if (getActivity() instanceof DeleteAccountConfirmationListenerActivity) {
                    ((DeleteAccountConfirmationListenerActivity) getActivity()).onAccountDeleted(accountId);
                }
            } catch (Exception e) {
                handleException(e);
            }
        }
        // These are separate checks rather than else-if, but a click matches at most one of the
        // two IDs.
        if (v.getId() == R.id.Dialog_DeleteAccount_Btn_Cancel) {
            getAnalyticsAgent().viewClicked("Cancel");
            dismiss();
        }
    }
}
