/*
 * Helpers shared by messages: the id array extra, stored and read under one key, and null-safe
 * equality.
 */
package com.pellalix.budget.common.observatory.impl;

import android.content.Intent;

final class MsgUtil {

    //keys
    private final static String KEY_ID = "KEY_ID";

    static final void putId(Intent intent, String[] values) {
        intent.putExtra(KEY_ID, values);
    }

    static final String[] getId(Intent intent) {
        return intent.getStringArrayExtra(KEY_ID);
    }

    /**
     * Two nulls are equal and one null never is; otherwise equals() of the first decides.
     */
    static boolean isEquals(Object first, Object second) {
        if (first == null && second == null) {
            return true;
        } else if (first == null || second == null) {
            return false;
        }

        return first.equals(second);
    }

}
