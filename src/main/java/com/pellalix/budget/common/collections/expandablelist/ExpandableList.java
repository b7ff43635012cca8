/*
 * Flattened tree list for an adapter: items holds the rows currently shown, in display order,
 * while rootItems holds only top-level items. Expanding an item inserts its children into items
 * right after it, and collapsing removes them, so get and size always describe visible rows. Every
 * structural change calls notifyAdapter, which refreshes the attached ExpandableListAdapter if one
 * is set. Items also reach back into both lists through their own expand, collapse, addChild and
 * removeFromList methods.
 */
package com.pellalix.budget.common.collections.expandablelist;

import android.os.Bundle;

import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheTypeAdapter;
import com.pellalix.budget.cache.manager.CacheWriter;

import java.util.AbstractList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Own implementation of ExpandableList
 *
 * @param <E> - big parent class
 * @param <K> key class
 */
@SuppressWarnings("unchecked")
public class ExpandableList<E extends ExpandableListItem<E, K>, K> extends AbstractList<E> {

    /**
     * Set by ExpandableListAdapter.setItemsList; null until then, so changes notify no one.
     */
    ExpandableListAdapter adapter;

    /**
     * Extended list
     */
    final DirectList<E> items = new DirectList<E>();

    /**
     * Not extended list containing only root items
     */
    final DirectList<E> rootItems = new DirectList<E>();

    public ExpandableList() {
    }

    public void cacheWrite(CacheWriter writer, CacheTypeAdapter<E> cacheTypeAdapter) throws Exception {
        // Writes the visible rows only, under the fixed name ExpandableList.
        writer.writeList("ExpandableList", cacheTypeAdapter, items);
    }

    public void cacheRead(CacheReader reader, CacheTypeAdapter<E> cacheTypeAdapter) throws Exception {
        // Each element read is passed to add, so it becomes a root item at level 0.
        for(Object o : reader.readList("ExpandableList", cacheTypeAdapter)){
            E e = (E) o;
            add(e);
        }
    }

    protected E newInstance(CacheReader cacheReader){
        throw new UnsupportedOperationException();
    }

    void notifyAdapter(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each currently visible item becomes a child of e, then the list is cleared and e is added as
     * its only root, so the former rows sit one level below it.
     */
    public void wrapToRootItem(E e){
        for(E ex : items){
            e.addChild(ex);
        }
        clear();
        add(e);
    }

    @Override
    public void clear() {
        items.clear();
        rootItems.clear();
        notifyAdapter();
    }

    @Override
    public boolean remove(Object o) {
        // Removed from both lists so a root item does not stay in rootItems after leaving the
        // visible rows; the result reports only the visible-row removal.
        rootItems.remove(o);
        boolean b = items.remove(o);
        notifyAdapter();
        return b;
    }

    @Override
    public E remove(int index) {
        E e = items.remove(index);
        if(e != null) {
            rootItems.remove(e);
        }
        notifyAdapter();
        return e;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        rootItems.removeAll(collection);
        boolean b = items.removeAll(collection);
        notifyAdapter();
        return b;
    }

    @Override
    public boolean add(E e) {
        // New items always go to the end of both lists as roots; attachToList then sets levels
        // through the subtree.
        items.add(e);
        rootItems.add(e);
        e.attachToList(this, 0);
        notifyAdapter();
        return true;
    }

    @Override
    public E get(int i) {
        return items.get(i);
    }

    @Override
    public int size() {
        return items.size();
    }

    public void sort(){

        // Collapsing first leaves only roots visible, so after sorting items can be rebuilt as
        // exactly the sorted roots; expanded children would otherwise be lost from the rebuilt
        // list.
        collapseAll();

        rootItems.sort();
        items.clear();
        items.addAll(rootItems);

        notifyAdapter();
    }

    public E findByKey(K key){
        // Depth-first search from each root; returns the first match, or null. The key must not be
        // null because each item calls key.equals.
        for(E e : rootItems){
            E t = e.findByKey(key);
            if(t != null){
                return t;
            }
        }
        return null;
    }

    /**
     * Expands every item in the tree, top-down, so each parent is visible before its children
     * expand.
     */
    public void expandAll(){
        for(E e : rootItems){
            e.expandAll();
        }
        notifyAdapter();
    }

    public void collapseAll(){
        for(E e : rootItems){
            e.collapse();
        }
        notifyAdapter();
    }

    /**
     * Both walks start at the roots and recurse through each item's children, so hidden items keep
     * their saved state too.
     */
    void saveState(Bundle instanceState){
        for(E e : rootItems){
            e.onSaveState(instanceState);
        }
    }

    void restoreState(Bundle instanceState){
        for(E e : rootItems){
            e.onRestoreState(instanceState);
        }
    }

    /**
     * Unknown keys are ignored.
     */
    public void removeByKey(K key){
        E e = findByKey(key);
        if(e != null){
            e.removeFromList();
        }
    }

    public List<E> getAllItemsRecursive(){
        List<E> l = new LinkedList<E>();
        for(E e : rootItems){
            e.addAllItemsRecursive(l);
        }
        return l;
    }

    /**
     * Sets the rearrange flags of every sibling group, starting with the roots.
     */
    public void calculateRearrangePositions(){
        ExpandableListItem.calculateRearrangePositions(rootItems);
    }
}
