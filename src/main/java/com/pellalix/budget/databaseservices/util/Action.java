package com.pellalix.budget.databaseservices.util;

/**
 * Per-item callback. Any exception it throws aborts the whole batch in ActionUtils.
 */
public interface Action<T> {

    /**
     * @param item record to process
     * @throws Exception if any error occurs
     */
    void apply(T item) throws Exception;
}
