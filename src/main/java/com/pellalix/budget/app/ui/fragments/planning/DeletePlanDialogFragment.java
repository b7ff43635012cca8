/*
 * Shows a confirmation dialog for removing the budget plan whose ID arrives in the fragment
 * arguments under KEY_PLAN_ID. Pressing Delete marks that plan as not actual through the business
 * service, then closes both the dialog and its host activity. Cancel only closes the dialog. Both
 * presses are reported to the screen's analytics agent.
 */
package com.pellalix.budget.app.ui.fragments.planning;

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

public class DeletePlanDialogFragment extends AppDialogFragment implements View.OnClickListener {

    /**
     * Argument key the caller must fill with the plan's ID before showing the dialog; onClick
     * reads it back with BundleUtil.getId.
     */
    public static final String KEY_PLAN_ID = "KEY_PLAN_ID";

    public DeletePlanDialogFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_delete_plan, container, false);

        view.findViewById(R.id.Dialog_DeleteBudgetPlan_Btn_Delete).setOnClickListener(this);
        view.findViewById(R.id.Dialog_DeleteBudgetPlan_Btn_Cancel).setOnClickListener(this);

        return view;
    }

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Delete budget plan dialog");
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.Dialog_DeleteBudgetPlan_Btn_Delete) {
            try {
                getAnalyticsAgent().viewClicked("Delete");

                final ID planId = BundleUtil.getId(getArguments(), KEY_PLAN_ID);

                // The plan is flagged not actual rather than passed to a delete call. Any
                // exception here skips dismiss and finish, so the dialog stays open while
                // handleException deals with the error.
                getBusinessService().setBudgetPlanIsActual(planId, false);

                dismiss();
                getActivity().finish();
            }
            catch (Exception e) {
                handleException(e);
            }
        }

        if (v.getId() == R.id.Dialog_DeleteBudgetPlan_Btn_Cancel) {
            getAnalyticsAgent().viewClicked("Cancel");

            dismiss();
        }
    }
}
