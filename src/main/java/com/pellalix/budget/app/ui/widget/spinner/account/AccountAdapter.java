package com.pellalix.budget.app.ui.widget.spinner.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts spinner's adapter. List contains Items and a NULL element - that represent text-only stub.
 */
public class AccountAdapter extends BaseAdapter {

	private final int itemView = R.layout.spinner_item_account;
	private final int dropdownView = R.layout.spinner_item_account_dropdown;

	/**
	 * String resource id used for stub {@link AccountListItem}.
	 */
	private int stubItemName = R.string.Dropdown_PleaseSelect;

	private boolean isShowAmounts = true;

	/**
	 * Show stub text in the name row instead of the owner row.
	 */
	private boolean isShowStubAsName = false;

	/**
	 * When the stub is used it sits at index 0 as null; every other entry is a real account.
	 */
	private final List<AccountListItem> items;

	{
		items = new ArrayList<AccountListItem>();
	}

	public void setStubItemName(int stubItemName) {
		this.stubItemName = stubItemName;
		// Refreshes the list so rows already on screen pick up the new stub text.
		this.notifyDataSetChanged();
	}

	public AccountAdapter(List<AccountListItem> accountList, boolean addStub) {
		this();
		setItems(accountList, addStub);
	}

	public AccountAdapter() {

	}

	public void setItems(List<AccountListItem> accountList, boolean addStub) {
		items.clear();
		if (addStub) {
			// The null stub goes first, so the position-0 fallback in getAccountPosition lands on
			// it.
			items.add(null);
		}
		items.addAll(accountList);
	}

	/**
	 * True if balance should be shown instead of currency information.
	 */
	public void setShowAmounts(boolean value) {
		this.isShowAmounts = value;
	}

	/**
	 * By default stub item putting to body row of spinner's item. Otherwise, if passed true,
	 * it will be put to title row.
	 */
	public void setShowStubAsName(boolean value) {
		this.isShowStubAsName = value;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}

	/**
	 * Find position of element in list by {@link ID}.
	 * 
	 * @param accountId
	 *            account id
	 * @return position of account or 0 if null or no mapping in adapter
	 */
	public int getAccountPosition(ID accountId) {
		if (accountId == null) {
			return 0;
		}
		for (int i = 0; i < items.size(); i++) {
			AccountListItem listItem = items.get(i);
			// Compared with equals, so accountId has to match by value, not by reference.
			if (listItem != null && listItem.getId().equals(accountId)) {
				return i;
			}
		}
		// An unmatched id falls back to 0: the stub when present, otherwise the first account.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return fillView(position, convertView, parent, itemView);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return fillView(position, convertView, parent, dropdownView);
	}

	private View fillView(int position, View convertView, ViewGroup parent, int layoutResourceId) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
		}

		// Both item layouts must contain all four of these ids, which come from the
		// net.dalronix.budget R class.
		ImageView imageAcctTypeIcon = (ImageView) convertView.findViewById(net.dalronix.budget.R.id.ListItem_Account_Icon);
		TextView txtViewDetail = (TextView) convertView.findViewById(net.dalronix.budget.R.id.ListItem_Account_Name);
		TextView txtViewDescription = (TextView) convertView.findViewById(net.dalronix.budget.R.id.ListItem_Account_OwnerName);
		TextView txtViewBalance = (TextView) convertView.findViewById(net.dalronix.budget.R.id.ListItem_Account_Balance);
		
		AccountListItem account = items.get(position);
		if (account == null) {
			// All four views are hidden first because convertView may come from a real account
			// row; then only the chosen stub row is shown again.
			imageAcctTypeIcon.setVisibility(View.GONE);
			txtViewDetail.setVisibility(View.GONE);
			txtViewDescription.setVisibility(View.GONE);
			txtViewBalance.setVisibility(View.GONE);

			if (isShowStubAsName) {
				txtViewDetail.setVisibility(View.VISIBLE);
				txtViewDetail.setText(stubItemName);
			} else {
				txtViewDescription.setVisibility(View.VISIBLE);
				txtViewDescription.setText(stubItemName);
			}
		} else {
			// Visibility is set back because a reused view may have been a stub row with these
			// views hidden.
			imageAcctTypeIcon.setVisibility(View.VISIBLE);
			txtViewDetail.setVisibility(View.VISIBLE);
			txtViewDescription.setVisibility(View.VISIBLE);

			txtViewDetail.setText(account.getName());
			imageAcctTypeIcon.setImageResource(account.getIcon().getImageResource());

			if (account.isOwner()) {
				// For the user's own accounts the owner row is blanked, not hidden.
				txtViewDescription.setText("");
			} else {
				txtViewDescription.setText(account.getOwnerName());
			}

			txtViewBalance.setVisibility(View.VISIBLE);
			if (isShowAmounts) {
				txtViewBalance.setText(account.getVisibleBalance());
				txtViewBalance.setTextColor(account.getAmountColor(parent.getContext()));
			} else {
				// Without amounts, the balance row shows the currency code instead.
				txtViewBalance.setText(account.getCurrencyCode());
			}
		}

		return convertView;
	}
}
