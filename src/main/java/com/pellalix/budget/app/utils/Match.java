/*
 * Predicate that CollectionUtils find and filter apply to each element.
 */
package com.pellalix.budget.app.utils;

public interface Match<T> {

    public boolean isMatch(T obj);

}
