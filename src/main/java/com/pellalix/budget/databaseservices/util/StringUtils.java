/*
 * Joins the toString results of values, skipping nulls, with an optional divider placed only
 * between non-null values; the public variants fix the divider to none, a space or ", ".
 */
package com.pellalix.budget.databaseservices.util;

public class StringUtils {

    private static final String execConcatWithDivider(String divider, Object... values) {

        StringBuilder b = new StringBuilder();

        boolean first = true;

        for (Object value : values) {
            if (value != null) {
                // The flag flips on the first non-null value, so leading nulls never produce a
                // leading divider: concatWithComma(null, "a", null, "b") gives "a, b".
                if (first) {
                    // no divider
                    first = false;
                } else {
                    if (divider != null) {
                        b.append(divider);
                    }
                }

                b.append(value.toString());
            }
        }

        // No values, or only nulls, yield "".
        return b.toString();

    }

    public final static String concatWithDivider(String divider, Object... values) {
        return execConcatWithDivider(divider, values);
    }

    public final static String concat(Object... values) {
        return execConcatWithDivider((String) null, values);
    }

    public final static String concatWithSpace(Object... values) {
        return execConcatWithDivider(" ", values);
    }

    public final static String concatWithComma(Object... values) {
        return execConcatWithDivider(", ", values);
    }

}
