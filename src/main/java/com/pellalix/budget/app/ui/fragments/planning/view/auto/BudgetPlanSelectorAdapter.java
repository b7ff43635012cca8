/*
 * List adapter that shows each BudgetPlanInfo by name in a single TextView row and highlights the
 * row whose ID equals selectedPlanId. The list is held by reference, and with a null
 * selectedPlanId no row is highlighted.
 */
package com.pellalix.budget.app.ui.fragments.planning.view.auto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.ViewUtils;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public class BudgetPlanSelectorAdapter extends BaseAdapter {

    private final List<BudgetPlanInfo> plans;
    private final ID selectedPlanId;

    public BudgetPlanSelectorAdapter(List<BudgetPlanInfo> plans, ID selectedPlanId) {
        this.plans = plans;
        this.selectedPlanId = selectedPlanId;
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are positions, not plan IDs; callers get the plan through getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = (TextView) layoutInflater.inflate(R.layout.list_item_dialog_selector_budget_plan, parent, false);
        } else {
            // A recycled row is reused as it is, so the root of the row layout must be the
            // TextView itself.
            view = (TextView) convertView;
        }

        BudgetPlanInfo plan = plans.get(position);
        view.setText(plan.getName());

        if (plan.getId().equals(selectedPlanId)) {
            view.setBackgroundColor(ContextUtils.getColor(parent.getContext(), R.color.App_SelectedItem));
        } else {
            // Rows that are not selected have their background cleared, so a recycled row that was
            // highlighted before is reset.
            ViewUtils.setDrawableBackground(view, null);
        }

        return view;
    }
}
