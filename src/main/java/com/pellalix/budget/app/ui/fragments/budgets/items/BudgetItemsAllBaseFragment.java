/*
 * Shows one budget's items as tabs, one per budget transaction type, and each tab is a child
 * BudgetItemsListFragment made by BudgetItemsListsPagerAdapter. onCreate loads the transaction
 * types and picks the starting type. onViewCreated wires up the pager, the tabs and the add
 * button, and onPageSelected keeps transactionTypeId on the visible tab. The show-deleted flag
 * lives here: child controllers register as OnShowDeletedItemsListener, are called when the menu
 * toggle flips the flag, and read it back through isShowOnlyActual. Subclasses supply the
 * analytics screen and may swap the child controller through getControllerClass.
 */
package com.pellalix.budget.app.ui.fragments.budgets.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment;
import com.pellalix.budget.app.ui.units.suggestions.OnScreenSuggestion;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.app.utils.ui.SavedValue;
import com.pellalix.budget.app.utils.ui.SavedValues;
import com.pellalix.budget.businessobjects.dict.items.BudgetTransactionTypeInfo;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.id.ID;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BudgetItemsAllBaseFragment extends AppFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    public static final String KEY_BUDGET_ID = "KEY_BUDGET_ID";

    public static final String KEY_TRANSACTION_TYPE_ID = "KEY_TRANSACTION_TYPE_ID";

    public static final String KEY_ADD_ENABLED = "KEY_ADD_ENABLED";

    /**
     * Child list controllers added through registerOnShowDeletedItemsListener; each one is called
     * whenever the show-deleted flag changes.
     */
    private final List<OnShowDeletedItemsListener> onShowDeletedItemsListeners = new ArrayList<OnShowDeletedItemsListener>();

    private boolean isAddEnabled = true;

    private ID budgetId;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private BudgetItemsListsPagerAdapter adapter;

    private List<BudgetTransactionTypeInfo> transactionTypeList;

    private View btnAddItem;

    private OnScreenSuggestion onScreenSuggestion;

    /**
     * Restored across recreation by SavedValues; false means that only actual items are listed.
     */
    @SavedValue
    private Boolean isShowDeletedItems = false;

    /**
     * Id of the transaction type on the visible tab, also restored across recreation; after
     * onCreate it is non-null whenever the type list is non-empty.
     */
    @SavedValue
    private Integer transactionTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fields are loaded before super.onCreate, so they hold their restored values for
        // the rest of creation.
        SavedValues.load(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        budgetId = BundleUtil.getId(getArguments(), KEY_BUDGET_ID);
        isAddEnabled = BundleUtil.getBoolean(getArguments(), KEY_ADD_ENABLED, true);
        try {
            transactionTypeList = getBusinessService().getAllBudgetTransactionTypes(true);
        } catch (RemoteException e) {
            // A failed lookup is reported and leaves an empty list, so the pager shows no tabs and
            // the loops over the list do nothing.
            handleException(e);
            transactionTypeList = new ArrayList<BudgetTransactionTypeInfo>();
        }
        // Only on first creation. On recreation, transactionTypeId keeps the restored value of the
        // last selected tab. With no argument, the first type is used, or none if the list is
        // empty.
        if (savedInstanceState == null) {
            transactionTypeId = BundleUtil.getInteger(getArguments(), KEY_TRANSACTION_TYPE_ID, transactionTypeList.isEmpty() ? null : Integer.valueOf(transactionTypeList.get(0).getId()));
        }
        // Falls back to the first type if nothing was restored or passed; for example, with types
        // of ids 1 and 2 and no argument, the screen starts on id 1.
        if (transactionTypeId == null && !transactionTypeList.isEmpty()) {
            transactionTypeId = transactionTypeList.get(0).getId();
        }
        setHasOptionsMenu(true);
        onScreenSuggestion = new OnScreenSuggestion(getBeanContext(), "new_budget_item");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_list_budget_items, menu);
        // The checkbox is drawn from the flag, so invalidating the menu after a toggle redraws it
        // in its new state.
        menu.findItem(R.id.Fragment_ManageBudgetItems_ShowDeleted).setChecked(isShowDeletedItems);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.Fragment_ManageBudgetItems_ShowDeleted) {
            // The flag is flipped relative to the shown check state, so a checked item sets it to
            // false; listeners are told before the menu is rebuilt.
            isShowDeletedItems = !item.isChecked();
            for (OnShowDeletedItemsListener l : onShowDeletedItemsListeners) {
                l.onShowDeletedItemsChanged();
            }
            getActivity().supportInvalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manage_budget_items, container, false);
        return v;
    }

    /**
     * Calls the listener right away, so it picks up the current flag without waiting for a toggle.
     */
    void registerOnShowDeletedItemsListener(OnShowDeletedItemsListener l) {
        onShowDeletedItemsListeners.add(l);
        l.onShowDeletedItemsChanged();
    }

    void unregisterOnShowDeletedItemsListener(OnShowDeletedItemsListener l) {
        onShowDeletedItemsListeners.remove(l);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = findView(view, R.id.Fragment_ManageBudgetItems_TabLayout);
        viewPager = findView(view, R.id.Fragment_ManageBudgetItems_ViewPager);
        btnAddItem = findView(view, net.dalronix.budget.R.id.addCategoryButton);
        try {
            // The add button shows only when the arguments enable adding and the permission check
            // passes; any exception from the check hides it.
            if (isAddEnabled && getBusinessService().isBudgetPermissionEnabledForMe(budgetId, 2)) {
                btnAddItem.setOnClickListener(this);
            } else {
                btnAddItem.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            handleException(e);
            btnAddItem.setVisibility(View.GONE);
        }
        // Children go through the child fragment manager, so each list fragment's parent is this
        // fragment, and the children's controllers rely on that.
        adapter = new BudgetItemsListsPagerAdapter(getChildFragmentManager(), budgetId, transactionTypeList, getControllerClass());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // Moves the pager, without animation, to the tab whose type matches transactionTypeId;
        // with no match the pager stays on the first tab.
        for (int i = 0; i < transactionTypeList.size(); i++) {
            if (transactionTypeList.get(i).getId() == transactionTypeId) {
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onScreenSuggestion.recycle();
    }

    /**
     * Controller class handed to every child list fragment; subclasses override it to change how
     * the lists behave.
     */
    protected Class<? extends BudgetItemsListFragment.Controller> getControllerClass() {
        return BudgetItemsListFragmentControllerBaseImpl.class;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SavedValues.save(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for a budget item sync each time the fragment starts.
        getSyncTriggerService().syncBudgetItems(budgetId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == net.dalronix.budget.R.id.addCategoryButton) {
            getAnalyticsAgent().viewClicked("Add budget item");
            // The new-item dialog gets the type of the visible tab, as kept up to date by
            // onPageSelected.
            BundleBuilder.create()
                    .put(KEY_BUDGET_ID, budgetId)
                    .put("KEY_TYPE_ID", transactionTypeId)
                    .setToFragment(new EditBudgetItemDialogFragment())
                    .show(getFragmentManager(), null);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the selected type in step with the pager, so the add button and the saved state
        // follow the visible tab.
        transactionTypeId = transactionTypeList.get(position).getId();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Read by child controllers after a toggle notification.
     */
    public boolean isShowOnlyActual() {
        return !isShowDeletedItems;
    }

    public interface OnShowDeletedItemsListener {

        void onShowDeletedItemsChanged();
    }
}
