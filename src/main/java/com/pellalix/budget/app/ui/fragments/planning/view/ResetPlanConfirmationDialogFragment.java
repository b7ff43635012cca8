/*
 * Asks the user to confirm before a budget plan is reset for one transaction type. The plan id and
 * the transaction type id arrive as fragment arguments and are read in onCreate. onViewCreated
 * then binds the annotated view and click handlers and fills the message with the type's full name
 * from the business service. Cancel logs the click and dismisses. Reset logs the click, asks the
 * business service to reset the plan for that type, and then dismisses.
 */
package com.pellalix.budget.app.ui.fragments.planning.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.OnClick;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.core.id.ID;

public class ResetPlanConfirmationDialogFragment extends AppDialogFragment {

    public static final String KEY_BUDGET_PLAN_ID = "KEY_BUDGET_PLAN_ID";
    public static final String KEY_TRANSACTION_TYPE_ID = "KEY_TRANSACTION_TYPE_ID";

    @BindView(R.id.DialogResetPlanConfirmation_Message)
    private TextView messageTextView;

    private ID budgetPlanId;
    private Integer transactionTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must set both arguments under these keys, because later steps use them
        // without a null check; a missing type id fails at intValue.
        budgetPlanId = BundleUtil.getId(getArguments(), KEY_BUDGET_PLAN_ID);
        transactionTypeId = BundleUtil.getInteger(getArguments(), KEY_TRANSACTION_TYPE_ID);
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Reset plan confirmation");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_reset_plan_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before messageTextView is used below; until then the field is still
        // null.
        ViewBinder.bindAll(this, view);

        try {
            String message = getString(R.string.Fragment_ResetBudgetPlan_Message,
                    getBusinessService().getBudgetTransactionTypeById(transactionTypeId.intValue()).getFullName());

            messageTextView.setText(message);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    @OnClick(R.id.DialogResetPlanConfirmation_Cancel)
    private void onClickCancel() {
        getAnalyticsAgent().viewClicked("Cancel");
        dismiss();
    }

    @OnClick(R.id.DialogResetPlanConfirmation_Reset)
    private void onClickReset() {
        getAnalyticsAgent().viewClicked("Reset");
        try {
            getBusinessService().resetBudgetPlan(budgetPlanId, transactionTypeId);
        } catch (Exception ex) {
            handleException(ex);
        }
        // Dismissal also runs after a handled failure, so the dialog closes whether or not the
        // reset succeeded.
        dismiss();
    }

}
