/*
 * Backs the list of the user's remaining accounts on the accounts page. It holds its own copy of
 * the accounts it is given and renders each as a row with name, visible balance and icon. Rows are
 * recycled through a ViewHolder stored in the view tag.
 */
package com.pellalix.budget.app.ui.fragments.starterwizard.accounts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.businessobjects.list.AccountListItem;

import java.util.ArrayList;
import java.util.List;

class StarterWizardAccountsAdapter extends BaseAdapter {
    private final List<AccountListItem> items;

    StarterWizardAccountsAdapter() {
        items = new ArrayList<>(0);
    }

    void setAccounts(List<AccountListItem> accounts) {
        // Copies into the internal list rather than keeping the caller's list, then notifies the
        // list view so it redraws.
        items.clear();
        items.addAll(accounts);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Positions double as ids, so an id is not stable across setAccounts calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflation and view lookups happen only for new rows; recycled rows reuse the tagged
        // holder.
        if (convertView == null) {
            LayoutInflater lInflater = LayoutInflater.from(parent.getContext());
            convertView = lInflater.inflate(R.layout.fragment_starter_wizard_accounts_list_item_other_account, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.Fragment_StarterWizard_Accounts_ListItem_OtherAccount_Name);
            holder.amount = (TextView) convertView.findViewById(R.id.Fragment_StarterWizard_Accounts_ListItem_OtherAccount_Amount);
            holder.icon = (ImageView) convertView.findViewById(R.id.Fragment_StarterWizard_Accounts_ListItem_OtherAccount_Icon);

            convertView.setTag(holder);
        }

        // Every row reaching here carries a ViewHolder tag, set either just above or when the row
        // was first created.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        AccountListItem item = items.get(position);

        holder.name.setText(item.getName());
        holder.amount.setText(item.getVisibleBalance());
        holder.icon.setImageResource(item.getIcon().getImageResource());
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    private class ViewHolder {
        TextView name;
        TextView amount;
        ImageView icon;
    }
}
