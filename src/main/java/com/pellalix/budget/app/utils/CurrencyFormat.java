package com.pellalix.budget.app.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * An instance may only be used from the thread which created it, so never keep one in a constant.
 */
public class CurrencyFormat {

    /**
     * Use this constant as fraction digit count value to avoid value rounding
     */
    public static final int DECIMAL_DIGITS_UNLIMITED = -1;

    private final Thread thread;
    private final DecimalFormat format;

    public static CurrencyFormat getInstance(CurrencyFormat format) {
        // A cached instance is reused only on its creating thread; elsewhere a new one is built.
        if (format != null && Thread.currentThread() == format.thread) {
            return format;
        } else {
            return new CurrencyFormat();
        }
    }

    private CurrencyFormat() {
        this.thread = Thread.currentThread();
        format = new DecimalFormat();
        format.setGroupingSize(3);
        format.setGroupingUsed(true);
        format.setMinimumIntegerDigits(1);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Space grouping and dot decimals are fixed regardless of locale: 1234567.5 shows as "1
        // 234 567.5".
        symbols.setGroupingSeparator(' ');
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);
    }

    /**
     * @param value                     amount
     * @param decimalDigitsCount        fraction digit count, or {@link #DECIMAL_DIGITS_UNLIMITED} to keep the value's own digits
     * @param forceDecimalDigits        keep the fraction digits even when the value has no fraction
     * @param hideZeroValueFraction     do not cut fraction digits the value has beyond decimalDigitsCount
     */
    public String format(BigDecimal value, int decimalDigitsCount, boolean forceDecimalDigits, boolean hideZeroValueFraction) {
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException("Need to use format from thread which created it");
        }

        if (value == null) {
            return "-";
        }

        final int valueDecimalDigits = getNumberOfDecimalPlaces(value);

        int effectiveDecimalDigitsCount;
        if (decimalDigitsCount == DECIMAL_DIGITS_UNLIMITED) {
            effectiveDecimalDigitsCount = valueDecimalDigits;
        } else {
            if (forceDecimalDigits) {
                // With decimalDigitsCount 2, forcing shows 5 as "5.00"; adding
                // hideZeroValueFraction shows 1.2345 in full instead of "1.23".
                if (hideZeroValueFraction) {
                    effectiveDecimalDigitsCount = Math.max(decimalDigitsCount, valueDecimalDigits);
                } else {
                    effectiveDecimalDigitsCount = decimalDigitsCount;
                }
            } else {
                if (hideZeroValueFraction) {
                    if (valueDecimalDigits == 0) {
                        effectiveDecimalDigitsCount = 0;
                    } else {
                        effectiveDecimalDigitsCount = Math.max(decimalDigitsCount, valueDecimalDigits);
                    }
                } else {
                    // With neither flag, whole values show no fraction and others are cut to
                    // decimalDigitsCount: 5 gives "5", 1.239 gives "1.23".
                    if (valueDecimalDigits == 0) {
                        effectiveDecimalDigitsCount = 0;
                    } else {
                        effectiveDecimalDigitsCount = decimalDigitsCount;
                    }
                }
            }
        }

        format.setMaximumFractionDigits(effectiveDecimalDigitsCount);
        format.setMinimumFractionDigits(effectiveDecimalDigitsCount);

        // RoundingMode.DOWN truncates toward zero rather than rounding, so -1.239 gives "-1.23".
        final BigDecimal valueAdjusted = new BigDecimal(value.toPlainString()).setScale(effectiveDecimalDigitsCount, RoundingMode.DOWN);

        return format.format(valueAdjusted);
    }

    private static int getNumberOfDecimalPlaces(BigDecimal bigDecimal) {
        // Trailing zeros are stripped first, so 12.500 counts 1 place and 100 counts 0.
        final String string = bigDecimal.stripTrailingZeros().toPlainString();
        final int index = string.indexOf(".");
        return index < 0 ? 0 : string.length() - index - 1;
    }
}
