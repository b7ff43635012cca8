/*
 * Android list adapter over an ExpandableList, where each row of the adapter is one currently
 * visible item. Subclasses supply the row views; this class maps positions to items, finds items
 * by key, opens the path to an item, and carries expansion state across a swap of the underlying
 * list.
 */
package com.pellalix.budget.common.collections.expandablelist;

import android.os.Bundle;
import android.widget.BaseAdapter;

import java.util.LinkedList;

public abstract class ExpandableListAdapter<E extends ExpandableListItem<E, K>, K> extends BaseAdapter {

    private ExpandableList<E, K> itemsList = new ExpandableList<E, K>();

    public ExpandableList<E, K> getItemsList() {
        return itemsList;
    }

    public void setItemsList(ExpandableList<E, K> itemsList){
        // Expansion state of the old list is saved by item key and applied to the new one, so
        // groups with the same keys stay expanded after data is reloaded.
        Bundle bundle = saveState();
        this.itemsList = itemsList;
        notifyDataSetChanged();
        // Linked after the first notification so the new list's own changes, including those from
        // restoreState, also refresh this adapter.
        itemsList.adapter = this;
        restoreState(bundle);
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public Object getItem(int i) {
        return itemsList.get(i);
    }

    public E getItemAt(int index){
        return itemsList.get(index);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so it changes when rows above are expanded or collapsed.
        return i;
    }

    public E findItemByKey(K key){
        // Guards the list search, which cannot take a null key.
        if(key == null){
            return null;
        }
        return itemsList.findByKey(key);
    }

    public int getItemPosition(E element){
        return itemsList.indexOf(element);
    }

    /**
     * Expand item by key and all it's parents
     */
    public void expandRecursiveToItem(K key) {
        final E e = findItemByKey(key);
        if(e != null) {
            // Ancestors are collected root first by addFirst; for a path A, B, C with key C the
            // list becomes A then B.
            final LinkedList<ExpandableListItem> tree = new LinkedList<ExpandableListItem>();
            ExpandableListItem pl = e.parent;
            while(pl != null){
                tree.addFirst(pl);
                pl = pl.parent;
            }
            // Expansion runs top-down because expand leaves a hidden item collapsed: A must place
            // B in the visible rows before B can expand. The target item itself is not expanded.
            for(ExpandableListItem expandableListItem : tree){
                if(!expandableListItem.isExpanded()) {
                    expandableListItem.expand();
                }
            }
        }
    }

    public Bundle saveState(){
        Bundle bundle = new Bundle();
        itemsList.saveState(bundle);
        return bundle;
    }

    public void restoreState(Bundle bundle){
        if(bundle != null) {
            itemsList.restoreState(bundle);
        }
    }
}
