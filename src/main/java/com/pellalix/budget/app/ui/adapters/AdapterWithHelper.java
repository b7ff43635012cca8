/*
 * A BaseAdapter over a list that hands each row's view building to an AdapterHelper. It tracks one
 * selected position and tells the helper, for each row, whether that row is the selected one.
 */
package com.pellalix.budget.app.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class AdapterWithHelper<Item> extends BaseAdapter {
    private final List<Item> items;
    private final AdapterHelper<Item, ?> adapterHelper;
    /**
     * -1 means nothing is selected. Any value outside 0..count-1 is treated the same way by
     * getSelectedItem.
     */
    private int selectedItemPosition = -1;

    public AdapterWithHelper(List<Item> items, AdapterHelper<Item, ?> adapterHelper) {
        this.items = items;
        this.adapterHelper = adapterHelper;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public Item getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = getItemAt(position);
        return adapterHelper.fillView(position, convertView, parent, item, position == selectedItemPosition);
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
        // Redraws every row, so both the previously selected row and the newly selected one are
        // rebound.
        notifyDataSetChanged();
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public Item getSelectedItem() {
        // Out-of-range positions, including the initial -1, return null instead of throwing.
        if (selectedItemPosition >= 0 && selectedItemPosition < getCount())
            return items.get(selectedItemPosition);
        else
            return null;
    }
}
