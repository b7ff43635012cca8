/*
 * Backs a spinner with a list of named time-metric items, showing each as a TextView whose text
 * comes from the item's getName with the parent's context. Callers replace the whole list through
 * setItems, and the collapsed view and the dropdown rows share one binding routine that differs
 * only in the layout inflated.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricNameable;

import java.util.ArrayList;
import java.util.List;

class TimeMetricAdapter<T extends TimeMetricNameable> extends BaseAdapter {
    private final List<T> types = new ArrayList<>();

    /**
     * Replaces the list rather than appending to it. Elements are added to the adapter's own list,
     * so later changes to the caller's list only show after another setItems call.
     */
    void setItems(List<T> types) {
        this.types.clear();
        this.types.addAll(types);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever setItems reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return prepareView(position, convertView, parent, R.layout.spinner_item_dictionary);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return prepareView(position, convertView, parent, R.layout.spinner_item_dictionary_dropdown);
    }

    private View prepareView(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused as is and only its text is rebound. A new view is inflated
        // without attaching it, because the AdapterView attaches the returned view itself.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(layout, parent, false);
        }

        final TimeMetricNameable type = types.get(position);
        // Each layout's root must be a TextView, since the view is cast directly.
        final TextView textView = (TextView) convertView;
        textView.setText(type.getName(parent.getContext()));

        return convertView;
    }
}
