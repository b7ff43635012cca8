/*
 * Wraps a value so that toString gives a chosen text form. A DateTime becomes its epoch
 * milliseconds as decimal text. The private constructor limits subclasses to the nested ones.
 */
package com.pellalix.budget.cache.manager;

import org.joda.time.DateTime;

abstract class ValueWrapper<T> {

    private static class DateTimeWrapper extends ValueWrapper<DateTime> {

        DateTimeWrapper(DateTime aValue) {
            super( aValue );
        }

        @Override
        protected String toString(DateTime aValue) {
            return String.valueOf(aValue.getMillis());
        }
    }

    private final T value;

    private ValueWrapper(T aValue) {
        super();
        value = aValue;
    }

    @Override
    public String toString() {
        return toString( value );
    }

    /**
     * Only DateTime values are wrapped; every other value, including null, is returned unchanged.
     */
    static Object wrapValue(Object value) {
        if (value instanceof DateTime) {
            return new DateTimeWrapper( (DateTime) value );
        }
        return value;
    }

    protected abstract String toString(T value);

}
