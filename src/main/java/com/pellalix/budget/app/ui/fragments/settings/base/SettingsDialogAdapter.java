/*
 * List adapter for a single-choice settings dialog. Each row is a TextView showing the item's
 * display name. The row whose item id equals the selected id gets a highlight color.
 */
package com.pellalix.budget.app.ui.fragments.settings.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.common.util.ViewUtils;

import java.util.List;

public class SettingsDialogAdapter extends BaseAdapter {

    private final List<SettingsDialogItem> items;
    /**
     * Compared by equals against each item's getDialogItemId; null means no row is highlighted.
     */
    private final Object selectedId;

    SettingsDialogAdapter(List<SettingsDialogItem> items, Object selectedId) {
        this.items = items;
        this.selectedId = selectedId;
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
        // Rows have no ids of their own, so the position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // A recycled row is reused; only a missing one is inflated. The layout's root view must be
        // a TextView for the cast below.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_dialog_selector, parent, false);
        }

        SettingsDialogItem item = items.get(position);

        TextView text = (TextView) view;
        text.setText(item.getDialogItemName(parent.getContext()));

        if (selectedId != null && selectedId.equals(item.getDialogItemId())) {

            int selectedColor = ContextUtils.getColor(parent.getContext(), R.color.Selected_Blue);
            view.setBackgroundColor(selectedColor);

        } else {
            // The background is cleared for unselected rows because a recycled view may still
            // carry the highlight from a selected row.
            ViewUtils.setDrawableBackground(view, null);
        }

        return view;
    }

}
