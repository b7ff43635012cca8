/*
 * Linear search helpers that test each element of an Iterable with a Match predicate, plus a
 * helper that pads an ArrayList with nulls up to a minimum size.
 */
package com.pellalix.budget.app.utils;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {
    public static <T> T find(Iterable<T> list, Match<T> pattern) {
        // A null list gives null, not an empty result. For find, null also means that no element
        // matched, or that a null element matched.
        if (list == null) {
            return null;
        }

        for (final T t : list) {
            if (pattern.isMatch(t)) {
                return t;
            }
        }

        return null;
    }

    public static <T> List<T> filter(Iterable<T> list, Match<T> pattern) {
        if (list == null) {
            return null;
        }

        final List<T> result = new ArrayList<>();
        for (final T t : list) {
            if (pattern.isMatch(t)) {
                result.add(t);
            }
        }

        return result;
    }

    /**
     * {@link java.util.ArrayList#ensureCapacity(int)} guarantees only capacity, not size,
     * so the list is padded with nulls until its size reaches the smaller of both limits.
     */
    @SuppressWarnings("unchecked")
    public static void ensureCapacity(ArrayList list, int capacity, int maxCapacity) {
        // Example: capacity 10 and maxCapacity 5 pad a 2-element list to size 5, while a list
        // already at size 7 is left as it is and never shrunk.
        final int effectiveCapacity = Math.min(capacity, maxCapacity);

        list.ensureCapacity(effectiveCapacity);

        while (list.size() < effectiveCapacity) {
            list.add(null);
        }
    }
}
