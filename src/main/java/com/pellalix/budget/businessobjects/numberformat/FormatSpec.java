/*
 * Turns a BigDecimal amount into display text using boolean options picked from int flag
 * constants. formatAmount chooses between a dash, a formatted zero or the formatted amount, may
 * prefix a plus sign, and finally wraps the text with the currency code; shared presets are built
 * once in the static block.
 */
package com.pellalix.budget.businessobjects.numberformat;

import com.pellalix.budget.app.utils.CurrencyFormat;
import com.pellalix.budget.common.util.DecimalUtils;

import java.math.BigDecimal;

public class FormatSpec {

    public static final String NBSP = "\u00a0";

    /**
     * Flag values are plain distinct ints compared only with == in hasFlag, never combined as
     * bits.
     */
    public static final int PLUS_MINUS = 1;
    public static final int DASH_IF_NULL = 2;
    public static final int DASH_IF_ZERO = 3;
    public static final int CURRENCY_CODE = 4;
    public static final int CURRENCY_CODE_WITH_DASH = 5;
    public static final int FORCE_DECIMAL_DIGITS = 6;
    public static final int LEAVE_OVER_DECIMAL_DIGITS = 7;
    public static final int REMOVE_DECIMAL_ON_LARGE_NUMBERS = 8;

    private final boolean f_plusMinus;
    private final boolean f_dashIfNull;
    private final boolean f_dashIfZero;

    private final boolean f_currencyCode;
    private final boolean f_currencyCodeWithDash;
    private final boolean f_forceDecimalDigits;
    private final boolean f_leaveOverDecimalDigits;
    private final boolean f_removeDecimalOnLargeNumbers;

    /**
     * Linear scan that returns on the first match; duplicates and unknown values have no effect,
     * and an empty array yields false.
     */
    private static boolean hasFlag(int order, int[] flags) {
        int ii = 0;
        // Only compare ==
        //noinspection ForLoopReplaceableByForEach
        while (ii < flags.length) {
            if(order == flags[ii]) {
                return true;
            }
            ii++;
        }
        return false;
    }

    public static FormatSpec forFlags(int... flags) {
        return new FormatSpec(flags);
    }

    /**
     * Each option is resolved on its own, so flag order does not matter: forFlags(PLUS_MINUS,
     * FORCE_DECIMAL_DIGITS) behaves exactly like VALUE_PLUS_MINUS.
     */
    private FormatSpec(int... flags) {
        f_plusMinus = hasFlag(PLUS_MINUS, flags);
        f_dashIfNull = hasFlag(DASH_IF_NULL, flags);
        f_dashIfZero = hasFlag(DASH_IF_ZERO, flags);
        f_currencyCode = hasFlag(CURRENCY_CODE, flags);
        f_currencyCodeWithDash = hasFlag(CURRENCY_CODE_WITH_DASH, flags);
        f_forceDecimalDigits = hasFlag(FORCE_DECIMAL_DIGITS, flags);
        f_leaveOverDecimalDigits = hasFlag(LEAVE_OVER_DECIMAL_DIGITS, flags);
        f_removeDecimalOnLargeNumbers = hasFlag(REMOVE_DECIMAL_ON_LARGE_NUMBERS, flags);
    }

    /**
     * maxDecimalDigits applies only to non-zero amounts, because zero and null are formatted with
     * 0 digits. currencyCodeObject is dereferenced only when CURRENCY_CODE is set.
     */
    public String formatAmount(CurrencyFormat format, BigDecimal amount, CurrencyCode currencyCodeObject,
                                       int maxDecimalDigits)
    {
        StringBuilder sb = new StringBuilder();
        if(DecimalUtils.isNullOrZero(amount)) {
            // Null and zero are told apart so DASH_IF_NULL and DASH_IF_ZERO can be set separately;
            // without the matching flag, each falls back to a formatted zero.
            if(amount == null) {
                if(f_dashIfNull) {
                    sb.append("-");
                } else {
                    sb.append(format.format(BigDecimal.ZERO, 0, f_forceDecimalDigits, f_leaveOverDecimalDigits));
                }
            } else {
                if(f_dashIfZero) {
                    sb.append("-");
                } else {
                    sb.append(format.format(BigDecimal.ZERO, 0, f_forceDecimalDigits, f_leaveOverDecimalDigits));
                }
            }
        } else {
            // Only strictly positive amounts get a plus; negative amounts get no prefix here, and
            // zero never reaches this branch.
            if(f_plusMinus) {
                if(DecimalUtils.isBigger(amount, BigDecimal.ZERO)) {
                    sb.append("+");
                }
            }

            // Example with SUMMARY, amount -1500.25 and maxDecimalDigits 2: the absolute value
            // 1500.25 exceeds 1000, so 0 digits are requested; with 250.5 the 2 digits are kept.
            sb.append(format.format(amount,
                    f_removeDecimalOnLargeNumbers && isBiggerThan999High(amount) ? 0 : maxDecimalDigits,
                    f_forceDecimalDigits, f_leaveOverDecimalDigits));
        }

        String result = sb.toString();
        boolean withCodeCurrency;
        // A lone dash gets the currency code only when both CURRENCY_CODE and
        // CURRENCY_CODE_WITH_DASH are set, so CLASSIC renders a null amount as a bare dash.
        if(result.equals("-")) {
            if(f_currencyCode && f_currencyCodeWithDash) {
                withCodeCurrency = true;
            } else {
                withCodeCurrency = false;
            }
        } else {
            withCodeCurrency = f_currencyCode;
        }

        if(withCodeCurrency) {
            result = currencyCodeObject.wrapNumber(result);
        }
        return result;
    }

    /**
     * Threshold for REMOVE_DECIMAL_ON_LARGE_NUMBERS; the absolute value is compared, so large
     * negative amounts lose their decimals too.
     */
    private static BigDecimal VALUE_TO_REMOVE_DECIMAL_DIGITS = new BigDecimal(1000);
    private static boolean isBiggerThan999High(BigDecimal val) {
        val = val.abs();
        return DecimalUtils.isBigger(val, VALUE_TO_REMOVE_DECIMAL_DIGITS);
    }

    public static final FormatSpec VALUE_PLUS_MINUS;

    public static final FormatSpec CURRENCIES_SETTINGS_EXAMPLE;

    public static final FormatSpec CLASSIC;

    public static final FormatSpec CLASSIC_NO_DASH;

    public static final FormatSpec CLASSIC_PLUS_MINUS;

    public static final FormatSpec ACCOUNT_BALANCE_IN_LIST;

    public static final FormatSpec PLANNING_TABLE_NO_CURRENCY;

    public static final FormatSpec PLANNING;

    public static final FormatSpec SUMMARY;

    public static final FormatSpec SUMMARY_NO_SIGN;

    public static final FormatSpec STATISTICS;

    public static final FormatSpec ONLY_VALUE;

    static {
        VALUE_PLUS_MINUS = forFlags(FORCE_DECIMAL_DIGITS, PLUS_MINUS);

        CURRENCIES_SETTINGS_EXAMPLE = forFlags(FORCE_DECIMAL_DIGITS, CURRENCY_CODE);
        
        CLASSIC = forFlags(FORCE_DECIMAL_DIGITS, CURRENCY_CODE, DASH_IF_NULL);

        CLASSIC_PLUS_MINUS = forFlags(FORCE_DECIMAL_DIGITS, PLUS_MINUS, CURRENCY_CODE, DASH_IF_NULL);

        CLASSIC_NO_DASH = forFlags(FORCE_DECIMAL_DIGITS, CURRENCY_CODE);

        ACCOUNT_BALANCE_IN_LIST = forFlags(FORCE_DECIMAL_DIGITS, CURRENCY_CODE, DASH_IF_NULL);

        PLANNING_TABLE_NO_CURRENCY = forFlags(LEAVE_OVER_DECIMAL_DIGITS);

        PLANNING = forFlags(CURRENCY_CODE);

        // SUMMARY_NO_SIGN and STATISTICS use identical flags; SUMMARY differs from them only by
        // adding PLUS_MINUS.
        SUMMARY = forFlags(CURRENCY_CODE, REMOVE_DECIMAL_ON_LARGE_NUMBERS, PLUS_MINUS);

        ONLY_VALUE = forFlags(REMOVE_DECIMAL_ON_LARGE_NUMBERS);

        SUMMARY_NO_SIGN = forFlags(CURRENCY_CODE, REMOVE_DECIMAL_ON_LARGE_NUMBERS);

        STATISTICS = forFlags(CURRENCY_CODE, REMOVE_DECIMAL_ON_LARGE_NUMBERS);
    }


}
