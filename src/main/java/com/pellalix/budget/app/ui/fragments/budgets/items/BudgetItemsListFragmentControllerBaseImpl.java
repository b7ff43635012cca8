/*
 * Default Controller for list tabs inside BudgetItemsAllBaseFragment: it loads items through the
 * BusinessService for the fragment's budget and type, and follows the parent's show-deleted
 * toggle. It registers with the parent in onCreated and unregisters in onDestroyed. While
 * registered, the parent calls onShowDeletedItemsChanged, which copies the flag and refills the
 * list. It must be hosted as a child of BudgetItemsAllBaseFragment, since both lifecycle hooks
 * cast the parent fragment to that type.
 */
package com.pellalix.budget.app.ui.fragments.budgets.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

public class BudgetItemsListFragmentControllerBaseImpl implements BudgetItemsListFragment.Controller,
        BudgetItemsAllBaseFragment.OnShowDeletedItemsListener {

    protected BusinessService businessService;

    protected BudgetItemsListFragment fragment;

    private int transactionTypeId;

    /**
     * Copied from the parent on each notification; registering triggers the first copy.
     */
    private boolean isShowOnlyActual;

    @Override
    public void onCreate(BeanContext beanContext, BudgetItemsListFragment fragment) {
        this.fragment = fragment;
        this.businessService = beanContext.getBusinessService();
        // Read from the same argument the fragment reads, so both agree on the type.
        this.transactionTypeId = BundleUtil.getInteger(fragment.getArguments(), BudgetItemsListFragment.KEY_TRANSACTION_TYPE);
    }

    @Override
    public void onCreated() {
        ((BudgetItemsAllBaseFragment) fragment.getParentFragment()).registerOnShowDeletedItemsListener(this);
    }

    @Override
    public void onDestroyed() {
        ((BudgetItemsAllBaseFragment) fragment.getParentFragment()).unregisterOnShowDeletedItemsListener(this);
    }

    @Override
    public void rearrangeBudgetItemDown(ID id) {
        try {
            businessService.rearrangeBudgetItemDown(id);
        } catch (RemoteException e) {
            fragment.handleException(e);
        }
    }

    @Override
    public void rearrangeBudgetItemUp(ID id) {
        try {
            businessService.rearrangeBudgetItemUp(id);
        } catch (RemoteException e) {
            fragment.handleException(e);
        }
    }

    @Override
    public boolean isCanEditBudget(ID budgetId) {
        try {
            // A failing check is reported and treated as no permission.
            return businessService.isBudgetPermissionEnabledForMe(budgetId, 2);
        } catch (RemoteException e) {
            fragment.handleException(e);
            return false;
        }
    }

    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItems(ID budgetId) throws RemoteException {
        // Queried with the flag as last copied from the parent.
        return businessService.getBudgetItemsForView(budgetId, transactionTypeId, isShowOnlyActual);
    }

    @Override
    public void onShowDeletedItemsChanged() {
        // The refill returns early if the list's view does not exist yet.
        isShowOnlyActual = ((BudgetItemsAllBaseFragment) fragment.getParentFragment()).isShowOnlyActual();
        fragment.fillView();
    }

    @Override
    public boolean isShowOnlyActual() {
        return isShowOnlyActual;
    }

    @Override
    public void onItemChosen(ID itemId) {
        fragment.startEditItem(itemId);
    }

    @Override
    public View inflateHeader(LayoutInflater layoutInflater, ViewGroup container) {
        // No header row.
        return null;
    }

    @Override
    public boolean isRearrangeEnabled() {
        return true;
    }

    @Override
    public boolean allowShowCreateNewItemBtn() {
        // The list's own new-item button stays hidden, so new items are added through the parent
        // screen's add button.
        return false;
    }
}
