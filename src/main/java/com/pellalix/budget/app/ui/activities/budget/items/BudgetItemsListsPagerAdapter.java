/*
 * Supplies a view pager with one page per transaction type, each titled with that type's full
 * name. Each page is a BudgetItemsListFragment that is built on first request, with the budget ID
 * and the type's numeric ID as arguments. It is then cached in an array indexed by position, so
 * later requests return the same instance. The array is sized from the type list at construction,
 * so the list must keep that size afterwards.
 */
package com.pellalix.budget.app.ui.activities.budget.items;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pellalix.budget.app.ui.fragments.budgets.items.BudgetItemsListFragment;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.dict.items.BudgetTransactionTypeInfo;
import com.pellalix.budget.core.id.ID;

import java.util.List;

class BudgetItemsListsPagerAdapter extends FragmentStatePagerAdapter {

    private final ID budgetId;

    private final List<BudgetTransactionTypeInfo> transactionTypes;

    private final BudgetItemsListFragment[] fragments;

    BudgetItemsListsPagerAdapter(FragmentManager fm, ID budgetId, List<BudgetTransactionTypeInfo> transactionTypes) {
        super(fm);

        this.budgetId = budgetId;

        this.transactionTypes = transactionTypes;

        this.fragments = new BudgetItemsListFragment[transactionTypes.size()];
    }

    @Override
    public int getCount() {
        return transactionTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.transactionTypes.get(position).getFullName();
    }

    @Override
    public Fragment getItem(int position) {

        // The slot is filled only on the first request for a position, and the position must lie
        // in 0 to size minus 1.
        if (this.fragments[position] == null) {

            BudgetItemsListFragment f = new BudgetItemsListFragment();

            Bundle args = new Bundle();
            BundleUtil.put(args, "KEY_BUDGET_ID", this.budgetId);

            Integer transactionTypeId = Integer.valueOf(this.transactionTypes.get(position).getId());
            // The type ID goes under KEY_TRANSACTION_TYPE, the same key the wizard uses when it
            // builds this fragment.
            BundleUtil.put(args, "KEY_TRANSACTION_TYPE", transactionTypeId);

            f.setArguments(args);

            this.fragments[position] = f;
        }

        return this.fragments[position];
    }

}
