/*
 * Implemented by the edited field: the keyboard overlay reads its digit limit, currency and sign
 * rule, and reports values and the start and stop of input.
 */
package com.pellalix.budget.app.ui.widget.root;

import com.pellalix.budget.businessobjects.numberformat.CurrencyCode;

import java.math.BigDecimal;

public interface NumberInputHandler {

    int UNLIMITED = -1;

    int getDesiredMaxDecimalDigits();

    void onNumberInputChanged(BigDecimal value);

    void onInputStarted();

    void onInputStopped();

    CurrencyCode getCurrencyCode();

    boolean isNegativeNumbersSupported();
}
