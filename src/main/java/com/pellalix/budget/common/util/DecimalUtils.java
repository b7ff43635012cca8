/*
 * Provides null-aware tests and comparisons for BigDecimal amounts, plus text normalization of
 * decimal strings. Equality uses compareTo, so 2.0 equals 2.00. Each ordering helper gives a fixed
 * answer for null arguments, and these answers differ between isBigger and isSmaller. The
 * normalize methods strip redundant zeros from the decimal text and, where needed, parse the
 * result back into a BigDecimal.
 */
package com.pellalix.budget.common.util;

import java.math.BigDecimal;

public class DecimalUtils {

    public static boolean isZero(BigDecimal value) {
        return isEquals(value, BigDecimal.ZERO);
    }

    public static boolean isNullOrZero(BigDecimal value) {
        if (value == null) {
            return true;
        }
        return isEquals(value, BigDecimal.ZERO);
    }

    public static boolean isNotNullAndNotZero(BigDecimal value) {
        if (value == null) {
            return false;
        }
        return !isEquals(value, BigDecimal.ZERO);
    }

    public static BigDecimal normalizeValue(BigDecimal bigd) {
        String normalizedString = normalizeValueToString(bigd);
        return new BigDecimal(normalizedString);
    }

    public static BigDecimal normalizeValue(String stringValue) {
        String normalizedString = normalizeValueToString(stringValue);
        return new BigDecimal(normalizedString);
    }

    public static String normalizeValueToString(BigDecimal bigd) {
        return normalizeValueToString(bigd.toString());
    }

    /**
     * Leading zeros are removed first, then trailing zeros but only when the text contains a dot,
     * then a dangling dot, and an empty result becomes "0". For example "007.500" gives "7.5",
     * "0.50" gives ".5", "100" stays "100", and "0.000" gives "0".
     */
    public static String normalizeValueToString(String s) {
        StringBuilder builder = new StringBuilder(s);
        // remove leading zeroes
        while (builder.length() > 0 && builder.charAt(0) == '0') {
            builder.replace(0, 1, "");
        }

        // remove trailing zeroes if value has DOT
        while (builder.length() > 0
                && builder.indexOf(".") >= 0
                && builder.charAt(builder.length() - 1) == '0') {
            builder.replace(builder.length() - 1, builder.length(), "");
        }

        // remove last DOT if nothing next to him
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '.') {
            builder.replace(builder.length() - 1, builder.length(), "");
        }

        if (builder.length() == 0) {
            builder.append('0');
        }

        return builder.toString();
    }

    /**
     * Two nulls are equal; scale is ignored because compareTo is used.
     */
    public static boolean isEquals(BigDecimal a, BigDecimal b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }

        return a.compareTo(b) == 0;
    }

    /**
     * If both are null the result is true; if only a is null it is false; if only b is null it is
     * true.
     */
    public static boolean isBigger(BigDecimal a, BigDecimal b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null) {
            return false;
        }
        if (b == null) {
            return true;
        }

        return a.compareTo(b) > 0;
    }

    public static boolean isBiggerOrEquals(BigDecimal a, BigDecimal b) {
        // Two nulls give true through isEquals.
        return isEquals(a, b) || isBigger(a, b);
    }

    public static boolean isSmaller(BigDecimal first, BigDecimal second) {
        // If both are null the result is true; if second is null it is true whatever first is; if
        // only first is null it is false.
        if (second == null && first == null) {
            return true;
        }
        if (second == null) {
            return true;
        }
        if (first == null) {
            return false;
        }

        return first.compareTo(second) < 0;
    }

    public static boolean isSmallerOrEquals(BigDecimal a, BigDecimal b) {
        return isEquals(a, b) || isSmaller(a, b);
    }

    /**
     * Will first check dividend and if is not null or zero, will divide dividend by divisor. If
     * dividend is not zero and not null, but divisor either null or zero, will return defValueIfNan
     * (default value if not a number). Will return zero if dividend is zero or null.
     */
    public final static float divideToFloat(BigDecimal dividend, BigDecimal divisor,
            float defValueIfNan) {
        // With defValueIfNan = -1: (5, 2) gives 2.5f, (5, 0) gives -1, and (null, 0) or (0, 0)
        // give 0 because the dividend is checked first.
        if (dividend == null || isZero(dividend)) {
            return 0f;
        }
        if (divisor == null || isZero(divisor)) {
            return defValueIfNan;
        }

        // Both values are converted to float before dividing, so large values or long fractions
        // lose precision.
        return dividend.floatValue() / divisor.floatValue();
    }
}
