package com.pellalix.budget.app.ui.templates;

import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.BeanContext;

import java.util.List;

/**
 * Callbacks a list fragment delegates to its implementation
 */
public interface ListDelegate<T> {

    /**
     * Load list items
     */
    List<T> onLoadItems(BeanContext ctx) throws RemoteException;

    /**
     * Called when list is shown
     */
    void onListShow();

    /**
     * Called when list not visible for user
     */
    void onListHide();


    /**
     * Handle trigger refresh list from user
     */
    void onReloadTrigger();

    /**
     * Handle FAB click
     */
    void onCreateNewItem();

    /**
     * Handle open item at specified position
     *
     * @param position position in list (without any extra header)
     */
    void onOpenItem(int position, T item);


}
