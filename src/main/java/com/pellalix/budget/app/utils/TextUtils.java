/*
 * Static text checks; the class cannot be instantiated.
 */
package com.pellalix.budget.app.utils;

public class TextUtils {

    private TextUtils() {

    }

    public static boolean isEmpty(CharSequence text) {
        // Null counts as empty.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
