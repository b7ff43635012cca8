/*
 * A dialog that shows one user's permissions on one budget as three switches and saves each change
 * as soon as a switch flips. onCreateView reads the budget and user ids from the arguments, fills
 * the labels and initial switch states from the business service, and only then attaches the
 * listeners. Any failure during that setup replaces the whole dialog with an error view. The view
 * switch gates the other two: while it is off they are disabled, and turning it off unchecks them.
 * The OK button only dismisses, because changes are already saved.
 */
package com.pellalix.budget.app.ui.fragments.budgets.permissions;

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
import com.pellalix.budget.businessservices.businessdto.BudgetPermissionsUpdate;
import com.pellalix.budget.core.id.ID;

public class EditUserToBudgetPermissionsFragment extends AppDialogFragment {

    /**
     * Both keys must be present in the arguments, since they are read in onCreateView and again
     * for every save.
     */
    public static final String KEY_USER_ID = "KEY_USER_ID";
    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Budget permissions users list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.dialog_budget_edit_user_permissions, container, false);

        parentView.findViewById(R.id.Fragment_EditUserToBudgetPermissions_Btn_Ok).setOnClickListener(onOkListener);

        // 1. Get budget and user names
        // 2. Get access permissions and show them on screen
        try {
            ID budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
            ID userId = BundleUtil.getId(getArguments(), KEY_USER_ID);

            String budgetName = getBusinessService().getBudgetById(budgetId).getName();
            String userName = getBusinessService().getUserById(userId).getNameWithAlias();

            TextView tvBudgetName = (TextView)parentView.findViewById(R.id.Fragment_EditUserToBudgetPermissions_BudgetName);
            TextView tvPermissionsFor = (TextView)parentView.findViewById(R.id.Fragment_EditUserToBudgetPermissions_PermissionsFor);

            CompoundButton cbView = (CompoundButton)parentView.findViewById(R.id.budget_permission_View);
            CompoundButton cbMakeTransactions = (CompoundButton)parentView.findViewById(R.id.budget_permission_makeTransactions);
            CompoundButton cbEdit = (CompoundButton)parentView.findViewById(R.id.budget_permission_editBudget);

            String budgetNameString = getString(R.string.Fragment_BudgetPermissionsEdit_BudgetName, budgetName);
            String userNameString = getString(R.string.Fragment_BudgetPermissionsEdit_PermissionsFor, userName);

            tvBudgetName.setText(budgetNameString);
            tvPermissionsFor.setText(userNameString);

            // Permission ids: 1 - view, 2 - edit budget, 3 - make transactions
            cbView.setChecked(getBusinessService().isBudgetPermissionEnabled(
                    userId, budgetId, 1));
            cbEdit.setChecked(getBusinessService().isBudgetPermissionEnabled(
                    userId, budgetId, 2));
            cbMakeTransactions.setChecked(getBusinessService().isBudgetPermissionEnabled(
                    userId, budgetId, 3));

            // This matches the rule the listener applies later, so a user without view permission
            // opens the dialog with the dependent switches already disabled.
            if (!cbView.isChecked()) {
                cbMakeTransactions.setEnabled(false);
                cbEdit.setEnabled(false);
            }

            // Listeners are attached after the initial setChecked calls so that loading the stored
            // states does not trigger saves. Each listener carries the permission id it writes, so
            // swapping these numbers would save changes under the wrong permission.
            cbView.setOnCheckedChangeListener(new PermissionsOnCheckedListener(1));
            cbMakeTransactions.setOnCheckedChangeListener(new PermissionsOnCheckedListener(3));
            cbEdit.setOnCheckedChangeListener(new PermissionsOnCheckedListener(2));

            return parentView;
        }catch (Exception e) {
            return errorView(inflater, container, e);
        }

    }

    private class PermissionsOnCheckedListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Fixed per switch when it is created, while the budget and user ids for each update are
         * read from the fragment arguments every time.
         */
        private final int permissionId;

        PermissionsOnCheckedListener(int permissionId) {
            this.permissionId = permissionId;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                getAnalyticsAgent().switchChecked("Budget permissions", isChecked);

                CompoundButton cbMakeTransactions = (CompoundButton)getView().findViewById(R.id.budget_permission_makeTransactions);
                CompoundButton cbEdit = (CompoundButton)getView().findViewById(R.id.budget_permission_editBudget);

                // Unchecking make-transactions and edit here fires their own listeners first.
                // Example: with all three switches on, turning view off saves id 3 off, then id 2
                // off, then id 1 off. Turning view back on only re-enables the other two, and they
                // stay unchecked until flipped.
                if (buttonView.getId() == R.id.budget_permission_View) {
                    if (!isChecked) {
                        cbMakeTransactions.setChecked(false);
                        cbMakeTransactions.setEnabled(false);
                        cbEdit.setChecked(false);
                        cbEdit.setEnabled(false);
                    }else {
                        cbMakeTransactions.setEnabled(true);
                        cbEdit.setEnabled(true);
                    }
                }
                BudgetPermissionsUpdate update = new BudgetPermissionsUpdate();
                update.budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
                update.userId = BundleUtil.getId(getArguments(), KEY_USER_ID);
                update.permissionId = permissionId;
                update.isEnabled = isChecked;

                getBusinessService().saveBudgetPermission(update);
            }catch (Exception e) {
                // Errors from the analytics call, the view lookups or the save all go to
                // handleException instead of leaving the listener.
                handleException(e);
            }
        }
    }

    private final android.view.View.OnClickListener onOkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

}
