/*
 * A dialog that shows one user's permissions on one account as two switches and saves each switch
 * change as soon as it happens. onCreate reads the user and account IDs from the arguments.
 * onCreateView then loads the account name, the user name and the current state of permissions 1
 * and 2 from the business service. Permission 2 depends on permission 1: its switch is disabled
 * while 1 is off, and turning 1 off also clears 2. The OK button only closes the dialog.
 */
package com.pellalix.budget.app.ui.fragments.accounts.permissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessservices.businessdto.AccountPermissionsUpdate;
import com.pellalix.budget.core.id.ID;

public class EditUserToAccountPermissionsFragment extends AppDialogFragment {

    /**
     * Holds the same string as the list fragment's key, so the arguments that list builds are read
     * here as they are.
     */
    public final static String KEY_ACCOUNT_ID = "KEY_ACCOUNT_ID";
    public final static String KEY_USER_ID = "KEY_USER_ID";

    private ID userId;
    private ID accountId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        this.userId = BundleUtil.getId(args, KEY_USER_ID);
        this.accountId = BundleUtil.getId(args, KEY_ACCOUNT_ID);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Edit user to account permissions");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_account_edit_user_permissions, container, false);

        view.findViewById(R.id.Fragment_EditUserToAccountPermissions_Btn_Ok).setOnClickListener(this.onOkListener);

        // If any name or permission lookup fails, the error view replaces the whole layout.
        try {
            String accountName = getBusinessService().getAccountInfo(accountId).getName();
            String userName = getBusinessService().getUserById(userId).getNameWithAlias();
            TextView txtAccountName = (TextView) view.findViewById(R.id.Fragment_EditUserToAccountPermissions_AccountName);
            TextView txtPermissionsFor = (TextView) view.findViewById(R.id.Fragment_EditUserToAccountPermissions_PermissionsFor);

            CompoundButton permissionsViewCheckBox = (CompoundButton) view.findViewById(R.id.account_permission_View);
            CompoundButton permissionsMakeTransactionsCheckBox = (CompoundButton) view.findViewById(R.id.account_permission_makeTransactions);

            String accountNameText = getString(R.string.Fragment_AccountPermissionsEdit_PermissionsAccountName, accountName);
            String permissionsForText = getString(R.string.Fragment_AccountPermissionsEdit_PermissionsFor, userName);
            txtAccountName.setText(accountNameText);
            txtPermissionsFor.setText(permissionsForText);

            // permission 1 is "view", permission 2 is "make transactions"
            permissionsViewCheckBox.setChecked(getBusinessService().isAccountPermissionEnabled(this.userId, this.accountId, 1));
            permissionsMakeTransactionsCheckBox.setChecked(getBusinessService().isAccountPermissionEnabled(this.userId, this.accountId, 2));

            // At load time the make-transactions switch is locked whenever view is off. The
            // checked state loaded for it is left as it is.
            if (!permissionsViewCheckBox.isChecked()) {
                permissionsMakeTransactionsCheckBox.setEnabled(false);
            }

            // The listeners are attached after the setChecked calls above, so loading the initial
            // states does not trigger any save.
            permissionsViewCheckBox.setOnCheckedChangeListener(new PermissionsOnCheckedListener(1));
            permissionsMakeTransactionsCheckBox.setOnCheckedChangeListener(new PermissionsOnCheckedListener(2));


            return view;
        } catch (Exception e) {
            return errorView(inflater, container, e);
        }
    }

    /**
     * Each instance saves one permission, chosen by the ID given to its constructor: 1 for the
     * view switch, 2 for the make-transactions switch.
     */
    private class PermissionsOnCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private final int permissionId;

        PermissionsOnCheckedListener(int permissionId) {
            this.permissionId = permissionId;
        }

        @Override
        public void onCheckedChanged(CompoundButton permissionCheckBox, boolean isChecked) {
            getAnalyticsAgent().switchChecked("Permission change", isChecked);
            try {
                // The sibling switch is looked up from the dialog's view on every change rather
                // than kept in a field.
                CompoundButton permissionsMakeTransactionsCheckBox = (CompoundButton) getView().findViewById(R.id.account_permission_makeTransactions);
                if (permissionCheckBox.getId() == R.id.account_permission_View) {
                    if (!isChecked) {
                        // If make-transactions was checked, unchecking it here calls this
                        // listener's instance for permission 2 right away. That saves 2 as
                        // disabled before the save for 1 below runs.
                        permissionsMakeTransactionsCheckBox.setChecked(false);
                        permissionsMakeTransactionsCheckBox.setEnabled(false);
                    } else {
                        // Turning view back on only unlocks make-transactions; that switch stays
                        // unchecked until the user turns it on.
                        permissionsMakeTransactionsCheckBox.setEnabled(true);
                    }
                }

                AccountPermissionsUpdate update = new AccountPermissionsUpdate();
                update.accountId = EditUserToAccountPermissionsFragment.this.accountId;
                update.userId = EditUserToAccountPermissionsFragment.this.userId;
                update.permissionId = permissionId;
                update.isEnabled = isChecked;

                // Each toggle sends its own update, so there is nothing left to save when the
                // dialog closes.
                getBusinessService().saveAccountPermission(update);
            } catch (Exception e) {
                // A lookup or save failure goes to handleException, and the switch keeps the state
                // the user gave it.
                handleException(e);
            }
        }
    }

    /**
     * Dismissing is enough because every switch change was already saved when it happened.
     */
    private final View.OnClickListener onOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
