/*
 * Supplies a BaseListFragment with a BaseAdapter whose rows are built and filled by subclass
 * hooks. The fragment creates the adapter with an empty list, and onSetAdapterItems later replaces
 * that list by reference. For each row, the adapter calls back into the fragment to inflate the
 * view, create a holder, fill it and decide whether the row is enabled. Each holder is kept in its
 * row view's tag, so a recycled view skips inflation.
 */
package com.pellalix.budget.app.ui.templates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class StandardListFragment<T, VH> extends BaseListFragment<T, StandardListFragment.StandardListAdapter<T, VH>> {


    @Override
    protected StandardListAdapter<T, VH> onCreateAdapter() {
        StandardListAdapter<T, VH> adapter = new StandardListAdapter<T, VH>(this);
        // Starting with an empty list means getCount, getItem and isEnabled have a list to read
        // before any items arrive.
        adapter.items = new ArrayList<>(0);
        return adapter;
    }

    @Override
    protected void onSetAdapterItems(StandardListAdapter<T, VH> adapter, List<T> items) {
        // The given list is stored itself, so later changes to it show through the adapter; a null
        // list makes getCount return 0.
        adapter.items = items;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T getItemFromAdapter(StandardListAdapter<T, VH> adapter, int position) {
        return (T) adapter.getItem(position);
    }

    protected boolean isEnabled(T item) {
        return true;
    }

    public abstract VH onCreateViewHolder(View view);

    protected abstract View onCreateItemView(LayoutInflater inflater, ViewGroup parent);

    public abstract void onFillItem(int position, VH holder, T item);

    public static class StandardListAdapter<T, VH> extends BaseAdapter {

        private final StandardListFragment<T, VH> fragment;
        List<T> items;

        StandardListAdapter(StandardListFragment<T, VH> fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow row order, not the items.
            return position;
        }

        @Override
        public boolean isEnabled(int index) {
            // An index past the end of the list is reported as disabled instead of being read.
            if (index < items.size()) {
                return fragment.isEnabled(items.get(index));
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VH holder;
            View view;
            // A new row is inflated and gets its holder once, stored in the tag. A recycled row
            // takes the holder back from its tag, so onCreateViewHolder runs once per inflated
            // view.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = fragment.onCreateItemView(inflater, parent);
                holder = fragment.onCreateViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (VH) view.getTag();
            }

            T item = items.get(position);
            fragment.onFillItem(position, holder, item);

            return view;
        }
    }

}
