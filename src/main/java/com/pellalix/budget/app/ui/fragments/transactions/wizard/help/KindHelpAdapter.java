/*
 * List adapter for the transaction kind help. It shows each item in the platform's two-line
 * layout, with the name in the first line and the description in the second.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the kind help list: the kind's name with its description below.
 */
public class KindHelpAdapter extends BaseAdapter {

    /**
     * Filled through public fields. id is not read by this adapter.
     */
    public static class Item {
        public Integer id;
        public String name;
        public String description;
    }

    /**
     * The list is stored as passed in, not copied.
     */
    private final List<Item> items;

    public KindHelpAdapter(List<Item> items) {
        this.items = items;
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
        // Row ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are refilled; a new one is inflated only when there is none.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Item item = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.description);
        return view;
    }
}
