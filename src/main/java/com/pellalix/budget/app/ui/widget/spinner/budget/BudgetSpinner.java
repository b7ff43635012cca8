/*
 * A spinner that lists budgets from a BusinessService and tracks the selection by budget ID rather
 * than by position. Items go through setItems into a BudgetsAdapter, which is created on first use
 * and refilled afterwards. An empty list becomes one null placeholder and disables the spinner.
 * reloadItems wraps a reload between saveState and restoreState, so the chosen budget stays
 * selected after the list changes. Selection changes reach callers through
 * OnBudgetSelectedListener as a budget ID.
 */
package com.pellalix.budget.app.ui.widget.spinner.budget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.pellalix.budget.R;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

public class BudgetSpinner extends Spinner {

    /**
     * Set from the layout attribute in initView. Spinners built in code without attributes keep
     * false, while inflated ones default to true. It is read only when setItems first creates the
     * adapter.
     */
    private boolean toolbarMode = false;

    public BudgetSpinner(Context context) {
        super(context);
        initView(null);
    }

    public BudgetSpinner(Context context, int mode) {
        super(context, mode);
        initView(null);
    }

    public BudgetSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public BudgetSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public BudgetSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
        initView(attrs);
    }

    @TargetApi(21)
    public BudgetSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
        initView(attrs);
    }

    @TargetApi(23)
    public BudgetSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme);
        initView(attrs);
    }

    /**
     * Reads the first attribute of the BudgetSpinner styleable into toolbarMode. With null attrs
     * the field stays false.
     */
    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray temp = getContext().obtainStyledAttributes(attrs, R.styleable.BudgetSpinner, 0, 0);

            try {
                // By default all BudgetSpinners are rendered as toolbar items
                toolbarMode = temp.getBoolean(0, true);
            } finally {
                // The TypedArray must be recycled even if reading it fails, hence the finally
                // block.
                temp.recycle();
            }
        }
    }

    /**
     * Saves the current budget ID into a scratch bundle, swaps in the budgets returned for filter
     * and selectedBudget, then selects that ID again by lookup. If the ID is not in the new list,
     * the adapter reports position 0 and the first entry is selected. If getBudgets throws, the
     * items and selection stay as they were.
     */
    public void reloadItems(BusinessService service, BudgetFilter filter, ID selectedBudget) throws RemoteException {
        Bundle state = new Bundle();
        saveState(state, "state");

        setItems(service.getBudgets(filter, selectedBudget));

        restoreState(state, "state");
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Only BudgetsAdapter is accepted, because getBudgetAdapter casts to it and the ID lookups
        // depend on its getBudgetPosition.
        if (!(adapter instanceof BudgetsAdapter)) {
            throw new IllegalArgumentException("Should use AccountAdapter here");
        }
        super.setAdapter(adapter);
    }

    private BudgetsAdapter getBudgetAdapter() {
        return (BudgetsAdapter) getAdapter();
    }

    /**
     * An empty list is replaced by a new one-element list holding null, which the adapter draws as
     * the no-budgets text. The spinner is disabled in that case and enabled otherwise, and the
     * caller's list is left untouched.
     */
    public void setItems(List<BudgetListItem> items) {
        if (items.isEmpty()) {
            items = new ArrayList<>(1);
            items.add(null);
            setEnabled(false);
        } else {
            setEnabled(true);
        }

        // Creating budget adapter for first time
        if (getAdapter() == null) {
            setAdapter(new BudgetsAdapter(items, toolbarMode));
        } else {
            getBudgetAdapter().setItems(items);
        }
    }

    /**
     * Returns null when no adapter is set, when the selected position is out of range (such as -1
     * with nothing selected), or when the selected entry is the null placeholder.
     */
    public ID getSelectedBudgetId() {
        if (getAdapter() == null) {
            return null;
        }

        int position = getSelectedItemPosition();
        if (position < 0 || position >= getBudgetAdapter().getCount()) {
            return null;
        }
        BudgetListItem budget = (BudgetListItem) getBudgetAdapter().getItem(position);
        return budget != null ? budget.getId() : null;
    }

    /**
     * Does nothing before the first setItems. A null or unknown ID resolves to position 0.
     */
    public void setSelectedBudgetId(ID budgetId) {
        if (getAdapter() != null) {
            int budgetPos = getBudgetAdapter().getBudgetPosition(budgetId);
            setSelection(budgetPos);
        }
    }

    /**
     * Stores the ID in a nested bundle under name, so one bundle can hold the state of several
     * spinners under different names.
     */
    public void saveState(Bundle bundle, String name) {
        Bundle data = new Bundle();
        BundleUtil.put(data, "BudgetId", getSelectedBudgetId());
        bundle.putBundle(name, data);
    }

    /**
     * A null bundle leaves the selection unchanged. Otherwise the stored ID is looked up in the
     * current items, so this only has an effect after setItems.
     */
    public void restoreState(Bundle bundle, String name) {
        if (bundle != null) {
            Bundle data = bundle.getBundle(name);
            setSelectedBudgetId(BundleUtil.getId(data, "BudgetId"));
        }
    }

    /**
     * Wraps the listener so it receives the budget ID instead of a row ID. onNothingSelected is
     * reported as position -1 with a null ID, and the placeholder row also arrives with a null ID.
     * This replaces any earlier OnItemSelectedListener.
     */
    public void setOnBudgetSelectedListener(final OnBudgetSelectedListener listener) {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onBudgetSelected(BudgetSpinner.this, position, getSelectedBudgetId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onBudgetSelected(BudgetSpinner.this, -1, null);
            }
        });
    }

    public interface OnBudgetSelectedListener {
        void onBudgetSelected(BudgetSpinner view, int position, ID budgetId);
    }

}
