/*
 * Shows the budget items of one budget as an expandable tree that the user picks one item from.
 * Subclasses supply the budget, the transaction type, the preselected item and what a pick does.
 * Items are loaded through the business service with those values and placed in a
 * BudgetItemsListAdapter; on the first fill, the tree opens down to the preselected item. While
 * the list is visible, a listener on budget item entity and list messages reloads it; it is
 * registered in onListShow and must be released in onListHide. An add-category button appears only
 * when the permission check for this budget passes, and it opens the item edit dialog.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.budgetitem;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.adapters.budgetitem.BudgetItemsListAdapter;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.ui.fragments.budgets.items.EditBudgetItemDialogFragment;
import com.pellalix.budget.app.ui.templates.BaseListFragment;
import com.pellalix.budget.app.ui.units.suggestions.OnScreenSuggestion;
import com.pellalix.budget.app.ui.widget.FabLayout;
import com.pellalix.budget.app.utils.items.BudgetItemUiUtils;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.common.collections.expandablelist.ExpandableListAdapter;
import com.pellalix.budget.common.observatory.AppMessage;
import com.pellalix.budget.common.observatory.MessageListener;
import com.pellalix.budget.common.observatory.MsgAction;
import com.pellalix.budget.common.observatory.MsgDataType;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;

import java.util.List;

public abstract class BudgetItemChooserFragment
		extends BaseListFragment<ListBudgetItem, ExpandableListAdapter<ListBudgetItem, ID>> {

	public static final String KEY_BUDGET_ITEM_ID = "KEY_BUDGET_ITEM_ID";
	private ID selectedBudgetItemId;
	/**
	 * Cleared only after a fill that expanded to a preselected item, so later reloads leave the
	 * user's expanded state alone; it stays true while no item is preselected.
	 */
	private boolean isFirstLoad = true;
	private OnScreenSuggestion onScreenSuggestion;

	@Override
	protected boolean isWithCache() {
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (isShowAddCategoryButton()) {
			TextView addItemButton = (TextView) view.findViewById(R.id.newStyleAddButton);
			addItemButton.setText(R.string.CategoriesList_AddCategory);
			addItemButton.setVisibility(View.VISIBLE);
			addItemButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCreateNewItem();
				}
			});
		}
	}

	@Override
	public boolean isShowFAB() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached once here because onCreateAdapter and onSetAdapterItems read this field instead
		// of asking the subclass again.
		selectedBudgetItemId = getSelectedBudgetItemId();
		onScreenSuggestion = new OnScreenSuggestion(getBeanContext(), "new_budget_item");
	}

	@Override
	protected ExpandableListAdapter<ListBudgetItem, ID> onCreateAdapter() {
		BudgetItemsListAdapter adapter = new BudgetItemsListAdapter(getBusinessService().getAmountFormatter());
		adapter.setSelectedBudgetItemId(selectedBudgetItemId);
		return adapter;
	}

	@Override
	protected void onSetAdapterItems(ExpandableListAdapter<ListBudgetItem, ID> adapter, List<ListBudgetItem> items) {
		// Precondition: the list produced by onLoadItems must really be an ExpandableList, or this
		// cast throws ClassCastException.
		adapter.setItemsList((ExpandableList) items);

		// Try open to item at first adapter fill by default
		if (isFirstLoad && selectedBudgetItemId != null) {
			adapter.expandRecursiveToItem(selectedBudgetItemId);
			isFirstLoad = false;
		}
	}

	protected abstract ID getSelectedBudgetItemId();

	@Override
	protected ListBudgetItem getItemFromAdapter(ExpandableListAdapter<ListBudgetItem, ID> adapter, int position) {
		return adapter.getItemAt(position);
	}

	@Override
	public List<ListBudgetItem> onLoadItems(BeanContext beanContext) throws RemoteException {
		// The three subclass hooks shape the query: which budget, which transaction type, and
		// whether remaining amounts are calculated for each item.
		return beanContext.getBusinessService().getBudgetItemsForChooser(getBudgetId(), getTransactionTypeId(), isCalculateRemainingAmounts());
	}

	protected abstract boolean isCalculateRemainingAmounts();

	protected abstract int getTransactionTypeId();

	protected abstract ID getBudgetId();

	@Override
	public void onReloadTrigger() {
		getAnalyticsAgent().swipeToRefresh();

		// Only a sync is requested here; the list itself is reloaded by updateListener when budget
		// item messages arrive, and a ListUpdated message ends the refresh state.
		getSyncTriggerService().syncBudgetItemsFromUserRequest(getBudgetId());
	}

	@Override
	public void onOpenItem(int position, ListBudgetItem item) {
		getAnalyticsAgent().itemClicked("Budget item", position);

		// Rows without a key cannot be picked, so clicking them records the analytics event and
		// does nothing else.
		if (item == null || item.getKey() == null) {
			return;
		}

		onItemSelected(item.getKey());
	}

	@Override
	public void onCreateNewItem() {
		getAnalyticsAgent().viewClicked("Create new item");

		// The budget and transaction type are handed to the edit dialog so the new item belongs to
		// this list; the list picks it up through updateListener rather than through a return
		// value.
		BundleBuilder
				.create()
				.put("KEY_BUDGET_ID", getBudgetId())
				.put("KEY_TYPE_ID", Integer.valueOf(getTransactionTypeId()))
				.setToFragment(new EditBudgetItemDialogFragment())
				.show(getFragmentManager(), null);
	}

	/**
	 * Item selected callback
	 *
	 * @param id budget item id
	 */
	protected abstract void onItemSelected(ID id);

	@Override
	public void onListShow() {
		// A sync is started each time the list is shown, and the listener is attached so that
		// changes arriving while the list is visible reload it.
		getSyncTriggerService().syncBudgetItems(getBudgetId());

		getMessagingService().newFilter()
				.withAction(MsgAction.ENTITY_AND_LIST_CHANGES).withDataType(MsgDataType.BudgetItem)
				.registerListener(updateListener);
	}

	@Override
	protected void onSetupFAB(FabLayout fab) {
		super.onSetupFAB(fab);
		// Attaches the suggestion created in onCreate to the FAB; it is released again in
		// onDestroyView.
		onScreenSuggestion.setupWithFabLayout(fab, getString(R.string.Fragment_CategoriesList_NewCategorySuggestion), 1000L);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		onScreenSuggestion.recycle();
	}

	@Override
	public void onListHide() {
		getMessagingService().releaseListener(updateListener);
	}

	private boolean isShowAddCategoryButton() {
		try {
			// A RemoteException hides the add button instead of failing view creation.
			return getBusinessService().isBudgetPermissionEnabledForMe(getBudgetId(), 2);
		} catch (RemoteException e) {
			Log.getInstance().warning(e);
			return false;
		}
	}

	/**
	 * Every matching message reloads the list. Only a ListUpdated message also marks the refresh
	 * as finished. The message is then passed on so the list can scroll to a newly added item.
	 */
	private final MessageListener updateListener = new MessageListener() {
		@Override
		public void onMessageReceived(AppMessage message) {
			reload();

			if (message.isMatch(MsgAction.ListUpdated)) {
				setRefreshed();
			}

			BudgetItemUiUtils.scrollToNewItem(message, getAdapter(), getListView());
		}
	};
}
