/*
 * Adapter behind BudgetSpinner that keeps its own copy of the budget list and renders each row as
 * a single TextView. A null entry stands for the no-budgets placeholder. toolbarMode is fixed at
 * construction and picks both the layouts and the text colors.
 */
package com.pellalix.budget.app.ui.widget.spinner.budget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

class BudgetsAdapter extends BaseAdapter {

    /**
     * Owned copy: setItems clears and refills it, so later changes to the caller's list do not
     * show here.
     */
    private final List<BudgetListItem> items = new ArrayList<>(0);
    private final boolean toolbarMode;

    public BudgetsAdapter(List<BudgetListItem> items, boolean toolbarMode) {
        this.toolbarMode = toolbarMode;
        setItems(items);
    }

    public void setItems(List<BudgetListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions; BudgetSpinner maps a selection to a budget through getItem
        // instead.
        return position;
    }

    /**
     * Linear search by ID that skips null placeholders. For example, an ID at index 2 of three
     * items returns 2. Both a null ID and an ID that is not found give 0, the same result as a
     * match on the first row.
     */
    int getBudgetPosition(ID budgetId) {
        if (budgetId == null) {
            return 0;
        }

        for (int i = 0; i < items.size(); i++) {
            BudgetListItem budget = items.get(i);
            if (budget == null) {
                continue;
            }

            if (budget != null && budget.getId().equals(budgetId)) {
                return i;
            }
        }

        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (toolbarMode) {
            return fillWithLayout(position, convertView, parent, R.layout.spinner_item_toolbar_budget);
        } else {
            return fillWithLayout(position, convertView, parent, R.layout.spinner_item_budget);
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (toolbarMode) {
            return fillWithLayout(position, convertView, parent, R.layout.spinner_item_toolbar_budget_dropdown);
        } else {
            return fillWithLayout(position, convertView, parent, R.layout.spinner_item_budget_dropdown);
        }
    }

    /**
     * convertView is cast to TextView, so every layout used here must have a TextView as its root.
     * A budget shows its name in white (toolbar) or primary color; the null placeholder shows the
     * no-budgets string in semi-transparent white or hint color.
     */
    private View fillWithLayout(int position, View convertView, ViewGroup parent, int layout) {
        TextView view;

        if (convertView != null) {
            view = (TextView) convertView;
        } else {
            view = (TextView) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }

        BudgetListItem value = items.get(position);
        if (value != null) {
            view.setText(value.getName());
            view.setTextColor(ContextUtils.getColor(parent.getContext(), toolbarMode ? R.color.Text_White : R.color.Text_Primary));
        } else {
            view.setText(R.string.Fragment_Planning_NoBudgets);
            view.setTextColor(ContextUtils.getColor(parent.getContext(), toolbarMode ? R.color.Text_White_SemiTransparent : R.color.Text_Hint));
        }

        return view;
    }

}
