package com.pellalix.budget.app.utils;

/**
 * Use {@link com.pellalix.budget.common.util.CompareUtils} instead of
 */
@Deprecated
public class CompareUtils {
    /**
     * Compare two objects so that null objects are treated safe.
     *
     * @param left  some object
     * @param right some object
     * @return true if both objects are null or left.equals(right).
     */
    @Deprecated
    public static boolean objectEquals(Object left, Object right) {
        // Pure delegation, so this and the common CompareUtils always give the same answer.
        return com.pellalix.budget.common.util.CompareUtils.objectEquals(left, right);
    }
}
