/*
 * Formats a DateTime as its epoch milliseconds in 16 lowercase hex digits, with null or negative
 * values becoming zero; 255 ms gives "00000000000000ff".
 */
package com.pellalix.budget.databaseservices.util;

import org.joda.time.DateTime;

public class HexDate {

    public static String hexValue(DateTime date) {
        long value = 0;

        if (date != null) {
            value = date.getMillis();
        }

        if (value < 0) {
            value = 0;
        }

        String hex = Long.toHexString(value);

        while (hex.length() < 16) { // pad to 16 digits
            hex = "0" + hex;
        }

        return hex;
    }
}
