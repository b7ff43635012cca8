/*
 * Supplies the rows of the account picker list, each showing an account's icon, name and balance
 * in the item's own colour, plus the owner's name for accounts the user does not own. The list
 * comes in through setItems, and each row keeps a view holder in its tag, so recycled rows skip
 * the child lookups.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.account;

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

class AccountSelectorAdapter extends BaseAdapter {

    /**
     * Holds the four child views of one row. They are found once when the row is inflated and then
     * stored as the row's tag.
     */
    private class ViewHolder{
        ImageView icon;
        TextView name;
        TextView ownerName;
        TextView balance;
    }

    /**
     * Starts empty, so getCount returns 0 and the list draws nothing until the first load calls
     * setItems.
     */
    private List<AccountListItem> items = new ArrayList<>(0);

    /**
     * Keeps the caller's list itself, so a later change to that list shows only after another
     * notify, and a null list would make getCount throw.
     */
    public void setItems(List<AccountListItem> items) {
        this.items = items;
        notifyDataSetChanged();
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
        // The position doubles as the id, so an id holds only while the list is unchanged; the
        // fragment's click handler reads the item by position instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // children are looked up once; otherwise the holder cached in the tag is reused.
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account_selector, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.ListItem_AccountSelector_Icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.ListItem_AccountSelector_Name);
            viewHolder.ownerName = (TextView) convertView.findViewById(R.id.ListItem_AccountSelector_OwnerName);
            viewHolder.balance = (TextView) convertView.findViewById(R.id.ListItem_AccountSelector_Balance);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AccountListItem item = items.get(position);

        viewHolder.icon.setImageResource(item.getIcon().getImageResource());
        viewHolder.name.setText(item.getName());

        // INVISIBLE rather than GONE keeps the owner line's space in the layout. Visibility is set
        // in both branches because a recycled row may carry the other state.
        if (item.isOwner()){
            viewHolder.ownerName.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.ownerName.setVisibility(View.VISIBLE);
            viewHolder.ownerName.setText(item.getOwnerName());
        }

        // The colour is resolved with the parent's context because the item needs a context to
        // pick it.
        viewHolder.balance.setTextColor(item.getAmountColor(parent.getContext()));
        viewHolder.balance.setText(item.getVisibleBalance());

        return convertView;
    }
}
