package com.pellalix.budget.app.ui.widget.spinner.account;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessservices.api.BusinessService;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that contains {@link AccountAdapter} as adapter.
 */
public class AccountSpinner extends AppCompatSpinner {

	public AccountSpinner(Context context) {
		super(context);
		initView();
	}

	public AccountSpinner(Context context, int mode) {
		super(context, mode);
		initView();
	}

	public AccountSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AccountSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public AccountSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
		super(context, attrs, defStyleAttr, mode);
		initView();
	}

	private void initView() {
		// Only the layout editor preview gets a stub-only adapter here; at runtime getAdapter
		// stays null until setItems or loadItems runs.
		if (isInEditMode()) {
			setItems(new ArrayList<AccountListItem>(0), true);
		}
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// getAccountAdapter casts without checking, so only AccountAdapter is accepted.
		if (!(adapter instanceof AccountAdapter)) {
			throw new IllegalArgumentException("Should use AccountAdapter here");
		}
		super.setAdapter(adapter);
	}

	/**
	 * String resource id used for stub {@link AccountListItem}.
	 */
	public void setStubItemName(int stubItemName) {
		// Needs an adapter already created by setItems or loadItems.
		getAccountAdapter().setStubItemName(stubItemName);
	}

	private AccountAdapter getAccountAdapter() {
		return (AccountAdapter) getAdapter();
	}

	/**
	 * Loads account and fills items
	 */
	public void loadItems(BusinessService service, AccountFilter filter, ID outwardCategoryId) throws RemoteException {
		List<AccountListItem> vmList = service.getAccounts(filter, outwardCategoryId);
		// Loaded lists always get the stub at index 0.
		setItems(vmList, true);
	}

	/**
	 * Set accounts items. If adapter is not created yet then creates it.
	 */
	public void setItems(List<AccountListItem> accountList) {
		setItems(accountList, true);
		refreshSelection();
	}

	/**
	 * Set accounts items. If adapter is not created yet then creates it.
	 */
	public void setItems(List<AccountListItem> accountList, boolean addStub) {
		// The first call creates the adapter; later calls reuse it and replace its items.
		if (getAdapter() == null) {
			setAdapter(new AccountAdapter(accountList, addStub));
		} else {
			getAccountAdapter().setItems(accountList, addStub);
		}
		// Applies the remembered selectedAccountId to the new list, so a selection made before the
		// items arrive takes effect once they do.
		refreshSelection();
	}

	/**
	 * Get selected account ID.
	 */
	public ID getSelectedAccountId() {
		AccountListItem account = getSelectedAccount();
		return account == null ? null : account.getId();
	}

	/**
	 * Get selected account.
	 */
	public AccountListItem getSelectedAccount() {
		if (getAdapter() == null) {
			return null;
		}
		AccountAdapter adapter = getAccountAdapter();
		int position = getSelectedItemPosition();
		if (position < 0 || position >= adapter.getCount()) {
			return null;
		}
		// Gives null when the stub is selected.
		return (AccountListItem) adapter.getItem(position);
	}

	/**
	 * Selects account in spinner.
	 */
	public void setSelectedAccountId(ID accountId) {
		// Remembered even without an adapter, so a later setItems can still apply it.
		selectedAccountId = accountId;
		if (getAdapter() != null) {
			int index = getAccountAdapter().getAccountPosition(accountId);
			setSelection(index);
		}
	}

	/**
	 * Re-applies the remembered account selection if it is within the item count.
	 */
	private void refreshSelection() {
		if (getAdapter() != null) {
			int position = getAccountAdapter().getAccountPosition(selectedAccountId);
			// Skips positions past the end; with an empty list and no stub, getCount() is 0 and
			// nothing is selected.
			if (getCount() > position) {
				setSelection(position);
			}
		}
	}

	/**
	 * Callback invoked when an account is selected.
	 */
	public interface OnAccountSelectedListener {
		void onAccountSelected(AccountSpinner spinner, int position, ID accountId);
	}

	/**
	 * Stores current selected account id on account change.
	 */
	private ID selectedAccountId;

	/**
	 * Registers a callback to be invoked when a given account is selected.
	 */
	public void setOnAccountSelectedListener(final OnAccountSelectedListener listener) {
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the remembered id in step with the user's choice, so refreshSelection
				// brings it back after the items are reloaded.
				selectedAccountId = getSelectedAccountId();
				listener.onAccountSelected(AccountSpinner.this, position, getSelectedAccountId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedAccountId = getSelectedAccountId();
				// When nothing is selected, listeners get position 0 and a null id.
				listener.onAccountSelected(AccountSpinner.this, 0, null);
			}
		});
	}

	/*
	 * Follow is save/restore fragment state logic.
	 */

	private static final String ACCOUNT_ID = "AccountId";

	/**
	 * Save current selected account id.
	 */
	public void saveState(Bundle state, String key) {
		Bundle bundle = new Bundle();
		// A null id is stored when the stub is selected; restoring it selects position 0.
		BundleUtil.put(bundle, ACCOUNT_ID, getSelectedAccountId());

		state.putBundle(key, bundle);
	}

	/**
	 * Restore view state. State describes by {@link #saveState(Bundle, String)}.
	 */
	public void restoreState(Bundle state, String key) {
		if (state != null) {
			Bundle bundle = state.getBundle(key);
			// Restores through setSelectedAccountId, so the id is kept even if the items are
			// loaded only later.
			ID accountId = BundleUtil.getId(bundle, ACCOUNT_ID);
			setSelectedAccountId(accountId);
		}
	}
}
