/*
 * Pager adapter for BudgetItemsAllBaseFragment that gives one BudgetItemsListFragment per
 * transaction type, titled with the type's full name. Each fragment is created on the first
 * request for its position, with the budget id, type id and controller class in its arguments, and
 * is cached for later getItem calls.
 */
package com.pellalix.budget.app.ui.fragments.budgets.items;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.dict.items.BudgetTransactionTypeInfo;
import com.pellalix.budget.core.id.ID;

import java.util.List;

class BudgetItemsListsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<BudgetTransactionTypeInfo> transactionTypes;

    /**
     * Sized from the type list at construction, one slot per position.
     */
    private final BudgetItemsListFragment[] fragments;

    private final ID budgetId;

    private final Class controllerClass;

    BudgetItemsListsPagerAdapter(FragmentManager fm, ID budgetId, List<BudgetTransactionTypeInfo> transactionTypeList, Class controllerClass) {
        super(fm);
        this.budgetId = budgetId;
        this.controllerClass = controllerClass;
        this.transactionTypes = transactionTypeList;
        this.fragments = new BudgetItemsListFragment[transactionTypeList.size()];
    }

    @Override
    public int getCount() {
        return transactionTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return transactionTypes.get(position).getFullName();
    }

    @Override
    public Fragment getItem(int position) {
        // Creates the fragment on the first request for a position and returns the same instance
        // afterwards.
        if (fragments[position] == null) {
            BudgetItemsListFragment fragment = new BudgetItemsListFragment();
            Bundle args = new Bundle();
            BundleUtil.put(args, BudgetItemsListFragment.KEY_BUDGET_ID, budgetId);
            BundleUtil.put(args, BudgetItemsListFragment.KEY_TRANSACTION_TYPE, Integer.valueOf(transactionTypes.get(position).getId()));
            // The controller class travels in the arguments, next to the budget and type ids.
            BundleUtil.putController(args, controllerClass);
            fragment.setArguments(args);
            fragments[position] = fragment;
        }
        return fragments[position];
    }
}
