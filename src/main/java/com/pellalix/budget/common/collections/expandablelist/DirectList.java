/*
 * ArrayList whose sort orders elements by compareTo and then sorts each element's children the
 * same way, so a whole tree sorts recursively.
 */
package com.pellalix.budget.common.collections.expandablelist;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Package-private list used both for the visible rows of an ExpandableList and for each item's
 * children.
 */
final class DirectList<E extends ExpandableListItem> extends ArrayList<E> {

    @SuppressWarnings("unchecked")
    public void sort(){
        ArrayList<E> l = new ArrayList<E>(this);
        Collections.sort(l);
        clear();
        addAll(l);
        for(E e : this){
            e.children.sort();
        }
    }

}
