/*
 * Serves the wizard's budget item list from the in-memory wizard data held by the hosting activity
 * instead of from a service. onCreate must run first: it keeps the fragment, reads the transaction
 * type from the fragment arguments (1 picks expenses, 2 incomes) and takes the shared
 * BudgetWizardData. Move requests swap an item's sort order with a neighbour among items sharing
 * its parent, then ask the fragment to redraw, and getBudgetItems rebuilds the tree from that same
 * data on every call.
 */
package com.pellalix.budget.app.ui.activities.budget.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.ui.fragments.budgets.items.BudgetItemsListFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * BudgetItemsListFragment controller
 */
class BudgetItemsListFragmentWizardController implements BudgetItemsListFragment.Controller {

    /**
     * Set once in onCreate; with any value other than 1 or 2 the move switches and the header
     * switch do nothing.
     */
    private int transactionTypeId;
        private BudgetWizardData data;
        private BudgetItemsListFragment fragment;

    @Override
    public void onCreate(BeanContext context, BudgetItemsListFragment fragment) {
        this.fragment = fragment;
        Bundle args = fragment.getArguments();
        transactionTypeId = BundleUtil.getInteger(args, "KEY_TRANSACTION_TYPE");

            // The cast requires the fragment to be hosted by BudgetCreatorWizardActivity; the data
            // object is shared with the other wizard controllers, so sort orders changed here are
            // seen by them.
            BudgetCreatorWizardActivity activity = (BudgetCreatorWizardActivity) fragment.getActivity();
            this.data = activity.getBudgetWizardData();

    }

    @Override
    public void onCreated() {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void rearrangeBudgetItemDown(ID id) {
        switch (transactionTypeId) {
            case 1:
                rearrange(data.getExpenses(), id, false);
                break;
            case 2:
                rearrange(data.getIncomes(), id, false);
                break;
        }
        // Called even when the type matched no case or the id was not found, so every move request
        // ends in a redraw.
        fragment.fillView();

    }

    @Override
    public void rearrangeBudgetItemUp(ID id) {
        switch (transactionTypeId) {
            case 1:
                rearrange(data.getExpenses(), id, true);
                break;
            case 2:
                rearrange(data.getIncomes(), id, true);
                break;
        }
        fragment.fillView();

    }

    /**
     * Works only on the item's siblings, so moving never crosses a parent boundary. Example:
     * siblings stored with orders 3, 7, 9 are renumbered 0, 1, 2; moving the middle one down gives
     * it 2 and the last one 1, so they swap. The list holds the same objects as the wizard list,
     * so the changes land in the wizard data directly.
     */
    private void rearrange(List<BudgetItemForWizard> items, ID id, boolean up) {
        BudgetItemForWizard item = findItem(items, id);
        if (item != null) {
            List<BudgetItemForWizard> localItems = getLocalItems(items, item);
            Collections.sort(localItems, new Comparator<BudgetItemForWizard>() {
                @Override
                public int compare(BudgetItemForWizard lhs, BudgetItemForWizard rhs) {
                    return CompareUtils.compareInts(lhs.sortOrder, rhs.sortOrder);
                }
            });
            // normalize
            for (int i = 0; i < localItems.size(); i++) {
                // Renumbering to 0..n-1 first makes a plus or minus one step a true swap even when
                // stored orders had gaps or duplicates; Collections.sort is stable, so tied items
                // keep their list order.
                localItems.get(i).sortOrder = i;
            }
            int index = localItems.indexOf(item);
            // Down is ignored for the last sibling and up for the first, apart from the
            // renumbering already written.
            if (!up && index < localItems.size() - 1) {
                localItems.get(index).sortOrder++;
                localItems.get(index + 1).sortOrder--;
            } else if (up && index > 0) {
                localItems.get(index).sortOrder--;
                localItems.get(index - 1).sortOrder++;
            }
        }

    }

    /**
     * Linear search returning the first item with a matching id, or null, which makes rearrange do
     * nothing.
     */
    private BudgetItemForWizard findItem(List<BudgetItemForWizard> items, ID id) {
        for (BudgetItemForWizard item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Collects every item whose parentId CompareUtils.isEquals judges equal to the given item's,
     * so the result includes the item itself.
     */
    private List<BudgetItemForWizard> getLocalItems(List<BudgetItemForWizard> items, BudgetItemForWizard item) {
        List<BudgetItemForWizard> localItems = new ArrayList<BudgetItemForWizard>();
        for(BudgetItemForWizard item2 : items) {
            if (CompareUtils.isEquals(item.parentId, item2.parentId)) {
                localItems.add(item2);
            }
        }
        return localItems;
    }



    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItems(ID budgetId) throws RemoteException {

            // The budgetId argument is not used; the tree comes from the wizard data and building
            // it may drop items whose parent cannot be found.
            return data.getItemsExpandableList(transactionTypeId);

    }

    @Override
    public View inflateHeader(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(
                R.layout.fragment_budget_wizard_items_post_fill_header, container, false);
        TextView titleTextView = (TextView) view.findViewById(R.id.Fragment_BudgetWizard_PostFillHeader_Title);
        TextView textTextView = (TextView) view.findViewById(R.id.Fragment_BudgetWizard_PostFillHeader_Finish_Title);
        // For any other type the texts from the layout are left as they are.
        switch (transactionTypeId) {
            case 1:
                titleTextView.setText(R.string.Activity_BudgetCreatorWizard_Fragment_PostFill_HintTitle_Expenses);
                textTextView.setText(R.string.Activity_BudgetCreatorWizard_Fragment_PostFill_HintText);
                break;
            case 2:
                titleTextView.setText(R.string.Activity_BudgetCreatorWizard_Fragment_PostFill_HintTitle_Incomes);
                textTextView.setText(R.string.Activity_BudgetCreatorWizard_Fragment_PostFill_Finish_HintText);
                break;
        }
        return view;
    }


    @Override
    public void onItemChosen(ID budgetItemId) {
        fragment.startEditItem(budgetItemId);
    }

    /**
     * Fixed answers for the wizard: the budget is always editable, the create button shown, only
     * actual items listed and rearranging on.
     */
    @Override
    public boolean isCanEditBudget(ID budgetId) {
        return true;
    }

    @Override
    public boolean allowShowCreateNewItemBtn() {
        return true;
    }

    @Override
    public boolean isShowOnlyActual() {
        return true;
    }

    @Override
    public boolean isRearrangeEnabled() {
        return true;
    }
}
