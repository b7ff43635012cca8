/*
 * Implements the view-holder pattern for list adapters. Subclasses supply the row inflation,
 * holder creation and item binding, while fillView decides whether to inflate a new row or reuse a
 * recycled one. The holder is stored as the row's tag, so a recycled view gives back its holder
 * without repeating view lookups.
 */
package com.pellalix.budget.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdapterHelper<Item, ViewHolder> {

    public abstract View inflateLayout(LayoutInflater inflater, ViewGroup parent);

    public abstract ViewHolder onCreateViewHolder(View view);

    public abstract void fillItemView(Context context, int position, ViewHolder viewHolder, Item item, boolean isSelected);

    /**
     * Binds the item as not selected.
     */
    public void fillItemView(Context context, int position, ViewHolder viewHolder, Item item) {
        fillItemView(context, position, viewHolder, item, false);
    }


    public View fillView(int position, View convertView, ViewGroup parent, Item item) {
        return fillView(position, convertView, parent, item, false);
    }


    public View fillView(int position, View convertView, ViewGroup parent, Item item, boolean isSelected) {
        ViewHolder viewHolder;

        // With no recycled row, a new row is inflated and a fresh holder is attached to it as its
        // tag.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflateLayout(inflater, parent);

            viewHolder = onCreateViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            // Assumes the recycled row was built by this same helper, so its tag holds this
            // helper's holder type.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        fillItemView(parent.getContext(), position, viewHolder, item, isSelected);

        return convertView;
    }

}
