/*
 * First step of copying a plan: lists the plans the business service offers as copy sources for
 * the plan in the arguments. On a tap it closes itself and opens CopyPlanDialogFragment with both
 * IDs. The plan list is fetched directly in onViewCreated, without any progress state.
 */
package com.pellalix.budget.app.ui.fragments.planning.view.auto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.app.utils.ui.BindView;
import com.pellalix.budget.app.utils.ui.ViewBinder;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class ChoosePlanForCopyDialogFragment extends AppDialogFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.Dialog_ChoosePlanForCopy_ListView)
    private ListView listView;

    public static final String KEY_BUDGET_PLAN_ID = "KEY_BUDGET_PLAN_ID";

    @Override
    public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
        return analyticsFactory.createForScreen("Choose plan for copy dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choose_plan_for_copy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the @BindView fields, so listView is set before it is used below.
        ViewBinder.bindViews(this, view);

        BudgetPlanSelectorAdapter adapter;
        try {
            ID planBudgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_PLAN_ID);
            List<BudgetPlanInfo> plans = getBusinessService().getPlansForCopy(planBudgetId);
            // No plan is highlighted, since none has been chosen yet.
            adapter = new BudgetPlanSelectorAdapter(plans, null);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } catch (Exception e) {
            // On any failure the dialog reports it and closes instead of showing an empty list.
            handleException(e);
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getAnalyticsAgent().itemClicked("Budget plan", position);

        // Dismissed before the copy dialog is shown; the arguments read below stay available on
        // this fragment.
        dismiss();

        ID budgetPlanId = BundleUtil.getId(getArguments(), KEY_BUDGET_PLAN_ID);
        BudgetPlanInfo budgetPlanForCopy = (BudgetPlanInfo) parent.getItemAtPosition(position);

        // The current plan goes under KEY_BUDGET_PLAN_ID, which CopyPlanDialogFragment inherits
        // from PreFillPlanDialogFragment and uses as the copy target; the chosen plan goes under
        // KEY_BUDGET_PLAN_FOR_COPY as the source.
        BundleBuilder.create()
                .put(CopyPlanDialogFragment.KEY_BUDGET_PLAN_ID, budgetPlanId)
                .put(CopyPlanDialogFragment.KEY_BUDGET_PLAN_FOR_COPY, budgetPlanForCopy.getId())
                .setToFragment(CopyPlanDialogFragment.class)
                .show(getFragmentManager(), "TAG_BUDGET_PLAN_COPY");
    }

}
