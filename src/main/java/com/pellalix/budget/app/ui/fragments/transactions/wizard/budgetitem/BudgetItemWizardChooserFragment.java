/*
 * The transaction wizard step that picks a budget item. The budget and kind come from the
 * TransactionWizardData in the arguments; a pick is written back into that data and handed to the
 * host activity. No item is preselected, and remaining amounts are calculated. The options menu
 * opens ChooserItemsSettingsDialog, which calls back through onMostUsedItemsSettingsChanged to
 * start a sync.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.budgetitem;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardData;
import com.pellalix.budget.app.ui.fragments.transactions.wizard.TransactionWizardListener;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.serialization.BundleBuilder;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.id.ID;

public class BudgetItemWizardChooserFragment
		extends BudgetItemChooserFragment
		implements ChooserItemsSettingsDialog.OnMostUsedItemsSettingsChangedListener {
	public static final String KEY_WIZARD_DATA = "KEY_WIZARD_DATA";

	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("Budget item chooser");
	}

	private TransactionWizardData data;

	@Override
	protected ID getSelectedBudgetItemId() {
		return null;
	}

	@Override
	protected boolean isCalculateRemainingAmounts() {
		return true;
	}

	@Override
	public String getTextLabel() {
		// The label is only for the empty list; returning null means no label is shown.
		if (getCount() == 0) {
			return getString(R.string.Fragment_CategoriesList_NoCategories);
		}
		return null;
	}

	@Override
	protected int getTransactionTypeId() {
		try {
			// The kind is mapped to a type id through the service on each call; after a
			// RemoteException is handled, 0 is returned.
			return getBusinessService().getTransactionTypeIdForKind(data.getKindId());
		} catch (RemoteException e) {
			handleException(e);
		}
		return 0;
	}

	@Override
	protected ID getBudgetId() {
		return data.getBudgetId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the super call, so that getBudgetId and getTransactionTypeId, which
		// dereference data, work from that point on.
		data = (TransactionWizardData) BundleUtil.getParcelable(getArguments(), KEY_WIZARD_DATA);
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected void onItemSelected(ID id) {
		// The host activity must implement TransactionWizardListener, or this cast throws
		// ClassCastException.
		data.setBudgetItemId(id);
		((TransactionWizardListener) getActivity())
				.transactionWizardOnBudgetItemSelected(data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.fragment_choser_items, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Passing this fragment's tag lets the dialog look the fragment up through the fragment
		// manager when OK is pressed, instead of holding a reference to it.
		BundleBuilder.create()
				.put(ChooserItemsSettingsDialog.KEY_BUDGET_ID, getBudgetId())
				.put(ChooserItemsSettingsDialog.KEY_TRANSACTION_TYPE_ID, Integer.valueOf(getTransactionTypeId()))
				.put(ChooserItemsSettingsDialog.KEY_LISTENER_FRAGMENT_TAG, getTag())
				.setToFragment(ChooserItemsSettingsDialog.class)
				.show(getFragmentManager(), TAG_MOST_USED_ITEMS_SETTINGS_CHANGED);

		return super.onOptionsItemSelected(item);
	}

	private static final String TAG_MOST_USED_ITEMS_SETTINGS_CHANGED = "TAG_MOST_USED_ITEMS_SETTINGS_CHANGED";

	@Override
	public void onMostUsedItemsSettingsChanged() {
		// Starts a user-request sync of the budget's items, as swipe-to-refresh does, so the list
		// reloads through the base class listener.
		getSyncTriggerService().syncBudgetItemsFromUserRequest(getBudgetId());
	}
}
