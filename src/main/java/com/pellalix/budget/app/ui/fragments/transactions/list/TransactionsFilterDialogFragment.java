/*
 * A dialog that edits a transactions filter in place and pushes each change at once to a list
 * fragment, found by a tag passed in the arguments. Argument flags decide which of the type,
 * account and budget item controls appear, while the performer control appears only when the user
 * has friends. The filter comes from the arguments on first creation and from saved state after
 * that. Each spinner and the checkbox write into the same filter object and then call
 * updateFilter. The budget item spinner and the include-sub-items checkbox are rebuilt whenever
 * the transaction type changes. The OK button only closes the dialog, because changes have already
 * been delivered.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsAgent;
import com.pellalix.budget.app.system.analytics.AnalyticsFactory;
import com.pellalix.budget.app.system.components.ui.fragment.app.AppDialogFragment;
import com.pellalix.budget.app.ui.adapters.budgetitem.BudgetItemsListAdapter;
import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.ui.widget.spinner.DictionaryAdapter;
import com.pellalix.budget.app.ui.widget.spinner.account.AccountAdapter;
import com.pellalix.budget.app.ui.widget.spinner.user.UserAdapter;
import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.app.utils.CompareUtils;
import com.pellalix.budget.businessobjects.User;
import com.pellalix.budget.businessobjects.dict.items.BudgetTransactionTypeInfo;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

public class TransactionsFilterDialogFragment extends AppDialogFragment
		implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Argument key for the tag of the fragment that updateFilter notifies; that fragment must
	 * implement SelectorListener or the cast fails.
	 */
	public static final String KEY_LIST_FRAGMENT_TAG = "KEY_LIST_FRAGMENT_TAG";
	
	/**
	 * Used both as the argument key for the starting filter and as the saved-state key, so edits
	 * survive recreation of the dialog.
	 */
	public static final String KEY_FILTER = "KEY_FILTER";
	
	public static final String KEY_IS_TYPE_FILTER_ENABLED = "KEY_IS_TYPE_FILTER_ENABLED";
	
	public static final String KEY_IS_ACCOUNT_FILTER_ENABLED = "KEY_IS_ACCOUNT_FILTER_ENABLED";
	
	public static final String KEY_IS_BUDGET_ITEM_FILTER_ENABLED = "KEY_IS_BUDGET_ITEM_FILTER_ENABLED";
	
	/**
	 * The single mutable filter that every control writes into; updateFilter hands this same
	 * instance to the listener.
	 */
	private TransactionsFilter filter;
	
	private Spinner transactionTypeSpinner;
	
	private Spinner accountSpinner;
	
	private Spinner userSpinner;
	
	private Spinner budgetItemSpinner;
	
	private BudgetItemsListAdapter budgetItemsAdapter;
	
	private CheckBox includeSubItemsCheckbox;
	
	private View transactionTypeSpinnerHeader;
	
	private View accountSpinnerHeader;
	
	private View userSpinnerHeader;
	
	private View budgetItemSpinnerHeader;
	
	/**
	 * Visibility flags read once in onCreate; each defaults to true when the argument is absent.
	 * The budget item controls need both the type flag and the sub-item flag.
	 */
	boolean isShowAccountFilter;
	
	boolean isShowTypeFilter;
	
	boolean isShowTypeSubItemFilter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isShowTypeFilter = BundleUtil.getBoolean(getArguments(), KEY_IS_TYPE_FILTER_ENABLED, true);
		isShowAccountFilter = BundleUtil.getBoolean(getArguments(), KEY_IS_ACCOUNT_FILTER_ENABLED, true);
		isShowTypeSubItemFilter = BundleUtil.getBoolean(getArguments(), KEY_IS_BUDGET_ITEM_FILTER_ENABLED, true);
		
		// A saved state holds the user's edits, so it takes priority over the original arguments.
		if (savedInstanceState == null) {
			this.filter = (TransactionsFilter) BundleUtil.getParcelable(getArguments(), KEY_FILTER);
		}
		else {
			this.filter = (TransactionsFilter) BundleUtil.getParcelable(savedInstanceState, KEY_FILTER);
		}
	}
	
	@Override
	public AnalyticsAgent createAnalyticsAgent(AnalyticsFactory analyticsFactory) throws Exception {
		return analyticsFactory.createForScreen("Transactions filter");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		BundleUtil.put(outState, KEY_FILTER, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_transactions_filter, container, false);
		
		transactionTypeSpinner = (Spinner) view
				.findViewById(R.id.Dialog_TransactionsListFilter_Spinner_TransactionType);
		accountSpinner = (Spinner) view
				.findViewById(R.id.Dialog_TransactionsListFilter_Spinner_Account);
		accountSpinnerHeader = view.findViewById(R.id.Dialog_TransactionsListFilter_Spinner_Account_Header);
		
		userSpinnerHeader = view.findViewById(R.id.Dialog_TransactionsListFilter_Spinner_Performer_Header);
		userSpinner = (Spinner) view
				.findViewById(R.id.Dialog_TransactionsListFilter_Spinner_Performer);
		
		transactionTypeSpinnerHeader = view.findViewById(R.id.Dialog_TransactionsListFilter_Spinner_TransactionType_Header);
		budgetItemSpinner = (Spinner) view.findViewById(R.id.Dialog_TransactionsListFilter_Spinner_BudgetItem);
		budgetItemSpinnerHeader = view.findViewById(R.id.Dialog_TransactionsListFilter_Spinner_BudgetItem_Header);
		includeSubItemsCheckbox = (CheckBox) view
				.findViewById(R.id.Dialog_TransactionsListFilter_CheckBox_BudgetItem_IncludeSubItems);
		// The listener is attached before refreshIncludeChildrenCheckBox calls setChecked;
		// onCheckedChanged ignores that call because the value already equals the filter's.
		includeSubItemsCheckbox.setOnCheckedChangeListener(this);
		
		// The type spinner is loaded before the budget item spinner, whose contents depend on
		// filter.transactionTypeId. Any failure here replaces the whole dialog with an error view.
		try {
			loadTransactionTypeSpinner();
			loadAccountSpinner();
			loadUserSpinner();
			loadBudgetItemSpinner();
			refreshIncludeChildrenCheckBox();
		}
		catch (Exception ex) {
			return errorView(inflater, container, ex);
		}
		
		view.findViewById(R.id.Dialog_TransactionsListFilter_Btn_Ok).setOnClickListener(
				new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// No apply step is needed, since every edit was already sent through updateFilter.
				dismiss();
			}
		});
		
		return view;
	}
	
	private void loadTransactionTypeSpinner() throws Exception {
		if (!isShowTypeFilter) {
			transactionTypeSpinner.setVisibility(View.GONE);
			transactionTypeSpinnerHeader.setVisibility(View.GONE);
			return;
		}
		
		List<BudgetTransactionTypeInfo> types = new ArrayList<BudgetTransactionTypeInfo>();
		// Position 0 is the null entry, and the adapter shows it under the stub name, so selecting
		// it yields a null type id in onItemSelected.
		types.add(null);	// Одно значение, имитирующее "любой тип".
		
		// TODO - Убрать код зависимым от конкретных id значений типов.
		types.add(getBusinessService().getBudgetTransactionTypeById(1));
		types.add(getBusinessService().getBudgetTransactionTypeById(2));
		types.add(getBusinessService().getBudgetTransactionTypeById(3));
		
		DictionaryAdapter adapter = new DictionaryAdapter(types, null);
		adapter.setStubItemName(getString(R.string.Dialog_TransactionsListFilter_ShowAll));
		transactionTypeSpinner.setAdapter(adapter);
		
		// Позиция в поле "Тип транзакции", которая будет выбрана изначально.
		int transactionTypePosition = adapter.getPositionForId(filter.transactionTypeId);
		
		adapter.setItemLayoutId(R.layout.spinner_item_dictionary_bold, R.layout.spinner_item_dictionary_dropdown_bold);
		transactionTypeSpinner.setSelection(transactionTypePosition);
		transactionTypeSpinner.setOnItemSelectedListener(this);
	}
	
	private void loadAccountSpinner() throws Exception {
		if (!isShowAccountFilter) {
			accountSpinnerHeader.setVisibility(View.GONE);
			accountSpinner.setVisibility(View.GONE);
			return;
		}
		
		// Построение выпадающего списка со всеми счетами.
		List<AccountListItem> accounts = getBusinessService().getAccounts(AccountFilter.All);
		
		AccountAdapter accountsAdapter = new AccountAdapter(accounts, true);
		accountsAdapter.setStubItemName(R.string.Dialog_TransactionsListFilter_ShowAll);
		accountsAdapter.setShowAmounts(false);
		accountsAdapter.setShowStubAsName(true);
		
		// Позиция в поле "Счет", которая будет выбрана изначально.
		int accountPosition = accountsAdapter.getAccountPosition(filter.accountId);
		
		accountSpinner.setAdapter(accountsAdapter);
		accountSpinner.setSelection(accountPosition);
		accountSpinner.setOnItemSelectedListener(this);
	}
	
	private void loadUserSpinner() throws Exception {
		// Unlike the other controls, this one ignores the argument flags. It is hidden only when
		// the friends list is empty, and in that case filter.performerId is left unchanged.
		List<User> friendsList = getBusinessService().getAllFriends();
		
		if (friendsList.size() == 0) {
			userSpinnerHeader.setVisibility(View.GONE);
			userSpinner.setVisibility(View.GONE);
		}
		else {
			userSpinnerHeader.setVisibility(View.VISIBLE);
			userSpinner.setVisibility(View.VISIBLE);
			
			List<User> usersList = new ArrayList<User>();
			// The current user comes first, ahead of all friends, so the user can filter by their
			// own transactions.
			usersList.add(getBusinessService().getUserById(getBusinessService().getMyUserId()));
			usersList.addAll(friendsList);
			
			UserAdapter usersAdapter = new UserAdapter(usersList, true);
			usersAdapter.setStubItemName(R.string.Dialog_TransactionsListFilter_ShowAll);
			
			// Позиция в поле "Исполнитель", которая будет выбрана изначально.
			int performerPosition = usersAdapter.getUserPosition(filter.performerId);
			
			userSpinner.setAdapter(usersAdapter);
			userSpinner.setSelection(performerPosition);
			userSpinner.setOnItemSelectedListener(this);
		}
	}
	
	private void loadBudgetItemSpinner() {
		if (!isShowTypeSubItemFilter) {
			budgetItemSpinnerHeader.setVisibility(View.GONE);
			budgetItemSpinner.setVisibility(View.GONE);
			return;
		}
		
		if (!isShowTypeFilter) {
			budgetItemSpinnerHeader.setVisibility(View.GONE);
			budgetItemSpinner.setVisibility(View.GONE);
			return;
		}
		
		budgetItemsAdapter =
				new BudgetItemsListAdapter(getBusinessService().getAmountFormatter());
		// The adapter starts empty with a blank stub name; reloadBudgetItemSpinner fills it only
		// once a plannable type is chosen.
		budgetItemsAdapter.setIsDisplayRearrange(false, null);
		budgetItemsAdapter.setItemsSpinner(new ExpandableList<ListBudgetItem, ID>(), "");
		
		reloadBudgetItemSpinner();
		
		budgetItemSpinner.setOnItemSelectedListener(this);
	}
	
	private void reloadBudgetItemSpinner() {
		// These guards are repeated because onItemSelected calls this method directly when the
		// type changes.
		if (!isShowTypeSubItemFilter) {
			return;
		}
		
		if (!isShowTypeFilter) {
			return;
		}
		
		try {
			BudgetTransactionTypeInfo transactionType = null;
			
			if (filter.transactionTypeId != null) {
				transactionType =
						getBusinessService().getBudgetTransactionTypeById(filter.transactionTypeId);
			}
			
			// No budget items can be chosen for "any type" (null id) or for a type that cannot be
			// planned, so the spinner is disabled and hidden.
			if (transactionType == null || !transactionType.canBePlanned()) {
				budgetItemSpinner.setEnabled(false);
				budgetItemSpinnerHeader.setVisibility(View.GONE);
				budgetItemSpinner.setVisibility(View.GONE);
				return;
			}
			
			budgetItemSpinner.setEnabled(true);
			
			// Items are loaded for the filter's budget and the current type; the same adapter
			// instance is refilled on each reload.
			ExpandableList<ListBudgetItem, ID> itemsList = getBusinessService().getBudgetItemsForView(filter.budgetId,
					filter.transactionTypeId, true);
			
			String noneString = getString(R.string.Dialog_TransactionsListFilter_ShowAll);
			budgetItemsAdapter.setItemsSpinner(itemsList, noneString);
			
			// Установка связи формы с адаптером после обновления выпадающего списка.
			if (budgetItemSpinner.getAdapter() == null) {
				budgetItemSpinner.setAdapter(budgetItemsAdapter);
			}
			
			// Выделить выбранную статью.
			ListBudgetItem requiredItem =
					budgetItemsAdapter.findItemByKey(filter.budgetItemId);
			// An id that is null or missing from the new list falls back to position 0.
			int itemPosition = requiredItem == null ? 0 : requiredItem.listPosition(0);
			budgetItemSpinner.setSelection(itemPosition);
			
			budgetItemSpinnerHeader.setVisibility(View.VISIBLE);
			budgetItemSpinner.setVisibility(View.VISIBLE);
		}
		catch (Exception ex) {
			handleException(ex);
			
			budgetItemSpinnerHeader.setVisibility(View.GONE);
			budgetItemSpinner.setVisibility(View.GONE);
		}
	}
	
	private void refreshIncludeChildrenCheckBox() {
		if (!isShowTypeSubItemFilter) {
			includeSubItemsCheckbox.setVisibility(View.GONE);
			return;
		}
		
		if (!isShowTypeFilter) {
			includeSubItemsCheckbox.setVisibility(View.GONE);
			return;
		}
		
		// "Include sub-items" only makes sense for one chosen budget item, so the checkbox is
		// hidden while any item is allowed.
		if (filter.budgetItemId == null) {
			// Не выбран конкретный элемент по статьям.
			includeSubItemsCheckbox.setVisibility(View.GONE);
		}
		else {
			// Выбран конкретный элемент по статьям.
			includeSubItemsCheckbox.setVisibility(View.VISIBLE);
			includeSubItemsCheckbox.setChecked(filter.includeSubItems);
		}
	}

	/**
	 * One callback serves all four spinners and dispatches on the view id of the spinner that
	 * fired.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
		if (adapter.getId() == R.id.Dialog_TransactionsListFilter_Spinner_TransactionType) {
			BudgetTransactionTypeInfo typeInfo =
					(BudgetTransactionTypeInfo) transactionTypeSpinner.getItemAtPosition(position);
			Integer typeId = typeInfo != null ? typeInfo.getId() : null;
			// Android also fires this callback when a selection is first set. The equality check
			// stops that from clearing the chosen budget item. Example: filter type 2, spinner set
			// to type 2, so there is no change and no reset.
			if (!CompareUtils.objectEquals(filter.transactionTypeId, typeId)) {
				filter.transactionTypeId = typeId;
				
				// A new type means a different item list, so the item choice is cleared and
				// sub-items go back to included before the spinner and checkbox are rebuilt.
				filter.budgetItemId = null;
				filter.includeSubItems = true;
				
				reloadBudgetItemSpinner();
				refreshIncludeChildrenCheckBox();
				updateFilter();
			}
		}
		
		if (adapter.getId() == R.id.Dialog_TransactionsListFilter_Spinner_BudgetItem) {
			// Обновление значения, выбранного в выпадающем списке со статьями бюджета.
			
			BudgetTransactionTypeInfo transactionType =
					(BudgetTransactionTypeInfo) transactionTypeSpinner.getSelectedItem();
			
			if (transactionType == null || !transactionType.canBePlanned()) {
				// Для непланируемого типа статью выбрать нельзя.
				filter.budgetItemId = null;
				filter.includeSubItems = false;
			}
			else {
				ListBudgetItem itemInfo =
						(ListBudgetItem) budgetItemSpinner.getItemAtPosition(position);
				filter.budgetItemId = itemInfo != null ? itemInfo.getKey() : null;
			}
			
			refreshIncludeChildrenCheckBox();
			updateFilter();
		}
		
		if (adapter.getId() == R.id.Dialog_TransactionsListFilter_Spinner_Performer) {
			// Обновление значения, выбранного в выпадающем списке с исполнителем.
			final User userItem = (User) userSpinner.getItemAtPosition(position);
			filter.performerId = userItem != null ? userItem.getId() : null;
			updateFilter();
		}
		
		if (adapter.getId() == R.id.Dialog_TransactionsListFilter_Spinner_Account) {
			// Обновление значения, выбранного в выпадающем списке со счетами.
			AccountListItem itemInfo = (AccountListItem) accountSpinner.getItemAtPosition(position);
			filter.accountId = itemInfo != null ? itemInfo.getId() : null;
			updateFilter();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		// Losing the selection is treated as choosing position 0. For the type spinner that is the
		// null "show all" entry.
		onItemSelected(adapterView, null, 0, 0);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (view.getId() == R.id.Dialog_TransactionsListFilter_CheckBox_BudgetItem_IncludeSubItems) {
			// Произошло изменение в чекбоксе "Включая дочерние статьи бюджета".
			if (filter.includeSubItems != isChecked) {
				filter.includeSubItems = isChecked;
				updateFilter();
			}
		}
	}
	
	/**
	 * The target fragment is looked up by tag each time rather than held, so a recreated list
	 * fragment is still found. If none is found, the change stays only in this dialog's filter.
	 */
	private void updateFilter() {
		String fragmentTag = BundleUtil.getString(getArguments(), KEY_LIST_FRAGMENT_TAG);
		SelectorListener fragment = (SelectorListener) getFragmentManager().findFragmentByTag(fragmentTag);
		if (fragment != null) {
			fragment.onNewFilter(filter);
		}
	}
	
	/**
	 * Implemented by the fragment named by KEY_LIST_FRAGMENT_TAG. It is called after every change
	 * with the dialog's live filter instance.
	 */
	public interface SelectorListener {
		public void onNewFilter(TransactionsFilter filter);
	}
}
