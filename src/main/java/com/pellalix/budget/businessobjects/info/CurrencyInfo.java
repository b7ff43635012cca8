/*
 * Describes one currency: id, code object and names, decimal precision, a default format string,
 * and amount formatting.
 */
package com.pellalix.budget.businessobjects.info;

import com.pellalix.budget.businessobjects.numberformat.CurrencyCode;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;

import java.math.BigDecimal;

public interface CurrencyInfo {
    int getId();

    CurrencyCode getCurrencyCode();
    String getCodeName();

    int getMaxDecimalDigits();
    String getDefaultFormat();

    String getMarkName();
    String getShortNativeName();
    String getFormatName();

    /**
     * The FormatSpec argument decides the dash, plus-sign, decimal-digit and currency-code options
     * applied to the amount.
     */
    String formatAmount(BigDecimal amount, FormatSpec formatSpec);
}
