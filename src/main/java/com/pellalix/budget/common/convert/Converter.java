/*
 * Holds the null handling, exception wrapping and collection mapping shared by the converters;
 * each subclass supplies only performConvert for a single item. The List and JSONList overloads
 * walk their input and send each element through convert(T), so a null element becomes a null
 * entry and any failure surfaces as a RuntimeException.
 */
package com.pellalix.budget.common.convert;

import com.pellalix.budget.core.json.JSONList;

import java.util.ArrayList;
import java.util.List;

/**
 * Base converter
 *
 * @param <T> from
 * @param <R> to
 */
public abstract class Converter<T, R> {

    /**
     * A null input returns null without calling performConvert, so subclasses never see a null
     * argument.
     */
    public final R convert(final T from) {

        if (from == null) {
            return null;
        }

        try {
            return performConvert(from);
        } catch (final Exception e) {
            // Checked and unchecked exceptions alike are wrapped, with the original kept as the
            // cause; one failing element aborts the whole collection conversion.
            throw new RuntimeException(e);
        }
    }

    public final List<R> convert(final Iterable<T> from) {
        if (from == null) {
            return null;
        }
        // Output order follows iteration order, and an empty input gives an empty list rather than
        // null.
        final List<R> result = new ArrayList<R>();
        for (final T next : from) {
            result.add(convert(next));
        }
        return result;
    }

    public final List<R> convert(final T[] from) {
        if (from == null) {
            return null;
        }
        final List<R> result = new ArrayList<R>();
        for (final T next : from) {
            result.add(convert(next));
        }
        return result;
    }

    public final JSONList<R> convertJSONList(final Iterable<T> from) {
        if (from == null) {
            return null;
        }
        final JSONList<R> result = new JSONList<R>();
        for (final T next : from) {
            result.add(convert(next));
        }
        return result;
    }

    public final JSONList<R> convertJSONList(final T[] from) {
        if (from == null) {
            return null;
        }
        final JSONList<R> result = new JSONList<R>();
        for (final T next : from) {
            result.add(convert(next));
        }
        return result;
    }

    protected abstract R performConvert(T from) throws Exception;

}
