/*
 * Shows a two-choice dialog for adding a budget and forwards the choice to the hosting activity,
 * which must be a BaseManageBudgetsActivity or the cast fails. Both buttons share one click
 * handler that logs the click, calls the matching activity method and then closes the dialog.
 */
package com.pellalix.budget.app.ui.fragments.budgets.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.ui.activities.budget.list.BaseManageBudgetsActivity;
import com.pellalix.budget.core.demo.Demo;

public class AddBudgetDialogFragment extends AppDialogFragment implements View.OnClickListener {

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory factory) throws Exception {
        return factory.createForScreen("Add budget dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_budget, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findView(view, R.id.Dialog_AddBudget_Create).setOnClickListener(this);
        findView(view, R.id.Dialog_AddBudget_Collaborate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two checks are separate ifs, so a click on either button falls through to dismiss
        // unless the demo check returns early.
        if (v.getId() == R.id.Dialog_AddBudget_Create) {
            getAnalyticsAgent().viewClicked("Create");
            ((BaseManageBudgetsActivity)getActivity()).createNewBudgetFromDialog();
        }
        if (v.getId() == R.id.Dialog_AddBudget_Collaborate) {
            getAnalyticsAgent().viewClicked("Collaborate");

            // In demo mode the collaborate action is skipped, and the return also skips dismiss,
            // so the dialog stays open.
            if(Demo.isUiUnDemo(this)){
                return;
            }
            ((BaseManageBudgetsActivity)getActivity()).collaborateBudgetFromDialog();
        }

        dismiss();
    }

}
