/*
 * A dialog that edits an account's name and saves it when OK is pressed. On first creation it
 * fills the field with the stored name, looked up by the account ID argument. After recreation it
 * restores the typed text and the visibility of the empty-name hint from saved state instead.
 * Saving shows the hint and stays open when the entered text comes back as null; otherwise it
 * stores the name and closes.
 */
package com.pellalix.budget.app.ui.fragments.accounts.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.BundleState;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.EditTextUtil;
import com.pellalix.budget.app.utils.view.ErrorHintTextWatcher;
import com.pellalix.budget.businessobjects.info.AccountInfo;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.id.ID;

public class ChangeAccountNameDialogFragment extends AppDialogFragment {

    public final static String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";

    /**
     * These keys are used only in the instance-state bundle, never in the arguments.
     */
    private final static String KEY_ACCOUNT_NAME = "KEY_ACCOUNT_NAME";
    private final static String KEY_NAME_ERROR_VISIBLE = "KEY_NAME_ERROR_VISIBLE";

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Change account name dialog");
    }

    private EditText accountNameEditText;
    private View nameErrorIsEmptyHint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(R.layout.dialog_change_account_name, container, false);

            accountNameEditText = (EditText) rootView.findViewById(R.id.Dialog_ChangeAccountName_EnterAccountEditText);
            nameErrorIsEmptyHint = rootView.findViewById(R.id.Dialog_ChangeAccountName_NameErrorHint);


            // Loading the stored name only on first creation keeps the user's unsaved edits after
            // recreation instead of overwriting them.
            if (savedInstanceState == null) {
                ID accountId = BundleUtil.getId(getArguments(), KEY_ACCOUNT_ID);
                AccountInfo accountInfo = getBusinessService().getAccountInfo(accountId);
                accountNameEditText.setText(accountInfo.getName());
                EditTextUtil.focusAndMoveCursorToEnd(accountNameEditText);
            } else {
                BundleState.restoreState(savedInstanceState, KEY_ACCOUNT_NAME, accountNameEditText);
                BundleState.restoreVisibility(savedInstanceState, KEY_NAME_ERROR_VISIBLE, nameErrorIsEmptyHint);
            }

            rootView.findViewById(R.id.Dialog_ChangeAccountName_Btn_Ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAnalyticsAgent().viewClicked("Save");
                    saveName();
                }
            });

            rootView.findViewById(R.id.Dialog_ChangeAccountName_Btn_Cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAnalyticsAgent().viewClicked("Cancel");
                    dismiss();
                }
            });

            getAnalyticsCommons().listenForTextInput("Account name", accountNameEditText);

            return rootView;
        } catch (RemoteException e) {
            return errorView(inflater, container, e);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The watcher is added after both the onCreateView text and the framework's restored state
        // are in place, so only later typing reaches it.
        accountNameEditText.addTextChangedListener(new ErrorHintTextWatcher(nameErrorIsEmptyHint));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This pairs with the restore calls in onCreateView, and both use the same keys.
        BundleState.saveState(outState, KEY_ACCOUNT_NAME, accountNameEditText);
        BundleState.saveVisibility(outState, KEY_NAME_ERROR_VISIBLE, nameErrorIsEmptyHint);
    }

    private void saveName() {
        try {
            // The ID is read from the arguments again because onCreateView keeps it only as a
            // local and skips it after recreation.
            ID accountId = BundleUtil.getId(getArguments(), KEY_ACCOUNT_ID);
            String name = EditTextUtil.getTextAsString(accountNameEditText);

            // A null result keeps the dialog open and shows the hint; onSaveInstanceState also
            // keeps the hint visible across recreation.
            if (name == null) {
                nameErrorIsEmptyHint.setVisibility(View.VISIBLE);
                return;
            }

            getBusinessService().setAccountName(accountId, name);
            dismiss();
        } catch (RemoteException e) {
            // On failure the dialog stays open, so the user can press save again.
            handleException(e);
        }
    }
}
