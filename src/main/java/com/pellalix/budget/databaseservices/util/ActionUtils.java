package com.pellalix.budget.databaseservices.util;

/**
 * Runs the action on each item in iteration order. The first failure stops the loop, and items
 * already processed stay processed.
 */
public class ActionUtils {

    /**
     * Invokes action for every item
     *
     * @param items action arguments
     * @param action action
     * @param <T> Item type
     */
    public static <T> void applyBatch(Iterable<? extends T> items, Action<T> action) {
        try {
            for (T item : items) {
                action.apply(item);
            }
        } catch (Exception ex) {
            // Checked and unchecked exceptions alike are wrapped, so callers only ever see a
            // RuntimeException.
            throw new RuntimeException(ex);
        }
    }

}
