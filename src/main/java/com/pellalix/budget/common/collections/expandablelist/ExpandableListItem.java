/*
 * Node of an expandable tree shown through an ExpandableList. Each item holds its children,
 * parent, depth level and expanded flag, plus a link to the list it is attached to; expanding
 * inserts its direct children into the list's visible rows after its own row, and collapsing
 * removes all visible descendants. Subclasses supply a key for lookup and state saving and a sort
 * order for sorting. Each change to the tree or its expansion asks the attached list to refresh
 * its adapter.
 */
package com.pellalix.budget.common.collections.expandablelist;

import android.os.Bundle;

import com.pellalix.budget.common.util.CompareUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class ExpandableListItem<T extends ExpandableListItem<T, K>, K>
        implements Iterable<T>, Comparable<ExpandableListItem> {

    /**
     * Null until attached and again after removeFromList; while null, expansion and list-position
     * calls treat the item as hidden.
     */
    private ExpandableList<T, K> coreList;
    final DirectList<T> children = new DirectList<T>();
    T parent = null;
    /**
     * Depth in the tree: roots are 0 and each child one more than its parent.
     */
    int level = 0;

    private boolean isExpanded = false;

    /**
     * Set only by calculateRearrangePositions, unlike canRearrangeUp and canRearrangeDown, which
     * compute the answer from the current sibling position.
     */
    private boolean isCanRearrangeDown = false;
    private boolean isCanRearrangeUp = false;

    /**
     * Attaches the whole subtree, giving each child this level plus one.
     */
    public void attachToList(ExpandableList<T, K> list, int level){
        this.coreList = list;
        this.level = level;
        for(T t : this){
            t.attachToList(list, level + 1);
        }
        // An item that was expanded before attaching re-inserts its children after its row, if it
        // has one.
        if(isExpanded){
            expand();
        }
        notifyAdapter();
    }

    /**
     * For a sibling group of three, the first item can move down only, the middle item both ways
     * and the last up only; a group of one gets neither flag. Child groups are handled
     * recursively.
     */
    static void calculateRearrangePositions(List<? extends ExpandableListItem> items){
        for(int i = 0; i < items.size(); i++){
            final ExpandableListItem item = items.get(i);

            if(items.size() >= 2) {
                if (i > 0) {
                    item.isCanRearrangeUp = true;
                }
                if (i < items.size() - 1) {
                    item.isCanRearrangeDown = true;
                }
            }

            calculateRearrangePositions(item.children);
        }
    }

    public boolean isCanRearrangeDown() {
        return isCanRearrangeDown;
    }

    public boolean isCanRearrangeUp() {
        return isCanRearrangeUp;
    }

    private void notifyAdapter(){
        if(coreList != null) {
            coreList.notifyAdapter();
        }
    }

    @Override
    public int compareTo(ExpandableListItem another) {
        // Orders items by comparing their getSortOrder values with CompareUtils.compareInts.
        return CompareUtils.compareInts(this.getSortOrder(), another.getSortOrder());
    }

    /**
     * Same as t.addChild(this).
     */
    public void setParent(T t){
        t.addChild((T) this);
    }

    /**
     * If this item is attached and expanded, the new child becomes visible at once, inserted after
     * the last visible row of this subtree.
     */
    public void addChild(T t){
        if(coreList != null) {
            t.attachToList(coreList, level + 1);
            if (isExpanded) {
                // Example: this item at row 3, expanded, with its last child at row 5 collapsed
                // gives position 5, so the new child goes to row 6.
                int position = getLastVisibleChildPositionRecursive();
                coreList.items.add(position + 1, t);
            }
        }
        t.parent = (T) this;
        children.add(t);
        notifyAdapter();
    }

    /**
     * Follows the last child downward while each item is expanded and returns the row of the
     * deepest one reached; a collapsed or childless item returns its own row, or -1 if hidden.
     */
    int getLastVisibleChildPositionRecursive(){
        if(isExpanded){
            if(children.size() > 0) {
                return children.get(children.size() - 1).getLastVisibleChildPositionRecursive();
            } else {
                return listPosition();
            }
        } else {
            return listPosition();
        }
    }

    /**
     * Called after a child is removed so a parent with no children left is not marked expanded.
     */
    void checkIsNotEmptyChildren(){
        if(children.size() == 0){
            collapse();
        }
    }

    public abstract K getKey();

    public abstract int getSortOrder();

    /**
     * Collapsing first takes all visible descendants out of the list before this row is removed.
     */
    public void removeFromList(){
        collapse();
        if(coreList != null) {
            coreList.items.remove(this);
            coreList.notifyAdapter();
            coreList = null;
        }
        // A parent left without children collapses through checkIsNotEmptyChildren.
        if(parent != null){
            parent.children.remove(this);
            parent.checkIsNotEmptyChildren();
            parent = null;
        }
        notifyAdapter();
    }

    public int getLevel() {
        return level;
    }

    public void toggleExpand(){
        if(isExpanded){
            collapse();
        } else {
            expand();
        }
    }

    public void expand(){
        if(!isExpandable()){
            return;
        }
        int position = listPosition();
        // A hidden or detached item has no place for its children, so it stays collapsed.
        isExpanded = position >= 0;
        // Only direct children are inserted, straight after this row; grandchildren appear when
        // those children expand.
        if (isExpanded) {
            coreList.items.addAll(position + 1, children);
        }
        notifyAdapter();
    }

    public void collapse(){
        // Children collapse first so their own visible descendants leave the list; removing only
        // the direct children would leave grandchildren rows behind.
        for(T t : children){
            t.collapse();
        }

        if(isExpanded) {
            if (coreList != null) {
                coreList.items.removeAll(children);
            }
        }
        isExpanded = false;
        notifyAdapter();
    }

    /**
     * Row in the visible list, or -1 when detached or hidden under a collapsed parent.
     */
    public int listPosition(){
        if(coreList == null){
            return -1;
        }
        return coreList.items.indexOf(this);
    }

    public int listPosition(int _default){
        int i = listPosition();
        if(i < 0){
            return _default;
        }
        return i;
    }

    public boolean isExpanded(){
        return isExpanded;
    }

    public boolean isExpandable(){
        return children.size() > 0;
    }

    @Override
    public Iterator<T> iterator() {
        // Iterates over a copy of the children, so the tree may be changed during the loop.
        return getChildren().iterator();
    }

    public boolean isVisible(){
        return listPosition() >= 0;
    }

    /**
     * Root items are looked up in the list's rootItems, so a root must be attached.
     */
    private int indexInParent(){
        if(parent == null){
            return coreList.rootItems.indexOf(this);
        }
        return parent.children.indexOf(this);
    }

    int sizeParent(){
        if(parent == null){
            return coreList.rootItems.size();
        } else {
            return parent.children.size();
        }
    }

    /**
     * Computed from the current sibling position each time it is called.
     */
    public boolean canRearrangeUp(){
        return indexInParent() > 0;
    }

    public boolean canRearrangeDown(){
        return indexInParent() < sizeParent() - 1;
    }

    public T findByKey(K key){
        // Pre-order search of this subtree; the key must not be null.
        if(key.equals(getKey())){
            return (T) this;
        }
        for(T t : children){
            T t1 = t.findByKey(key);
            if(t1 != null){
                return t1;
            }
        }
        return null;
    }

    public boolean haveChildren(){
        return children.size() > 0;
    }

    public ArrayList<T> getChildren() {
        return new ArrayList<T>(children);
    }

    void expandAll(){
        if(!isExpanded) {
            expand();
        }
        for(T t : children){
            t.expandAll();
        }
        notifyAdapter();
    }

    protected String getKeyString(){
        K k = getKey();
        return k != null ? String.valueOf(k) : null;
    }

    /**
     * Stores the expanded flag under String.valueOf of the key; items with a null key are skipped,
     * and for duplicate keys the last item written wins.
     */
    protected void onSaveState(Bundle outState){
        final String key = getKeyString();
        if(key != null) {
            outState.putBoolean(key, isExpanded);
        }
        for(T t : children){
            t.onSaveState(outState);
        }
    }

    protected void onRestoreState(Bundle savedInstanceState){
        // Only items with children restore state; a key missing from the bundle means collapsed.
        if(isExpandable()) {
            if(getKeyString() != null) {
                isExpanded = savedInstanceState.getBoolean(getKeyString(), false);
            } else {
                isExpanded = false;
            }
            if (isExpanded) {
                expand();
            }
        }
        // Children restore after this item has expanded, so they are already visible rows when
        // they try to expand themselves.
        for(T t : children){
            t.onRestoreState(savedInstanceState);
        }
    }

    /**
     * Adds this item and then its subtree in pre-order, whether or not the items are visible.
     */
    void addAllItemsRecursive(List<T> destination){
        destination.add((T) this);
        for(T t : children){
            t.addAllItemsRecursive(destination);
        }
    }

    public T getParent() {
        return parent;
    }
}
