/*
 * Formats amount text typed on the number keyboard. Only the integer digits are parsed and grouped
 * in threes with spaces; the decimal part, from the first '.' onward, is appended exactly as
 * typed. NumberCalculator uses it to render each operand.
 */
package com.pellalix.budget.app.ui.widget.numberkeyboard;

import com.pellalix.budget.common.base.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

class AmountEditorFormat {
    private final DecimalFormat format;

    AmountEditorFormat() {
        format = new DecimalFormat();
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(0);
        format.setMinimumIntegerDigits(1);
        format.setGroupingSize(3);
        format.setGroupingUsed(true);
        format.setMaximumIntegerDigits(999);
        format.setMaximumFractionDigits(999);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');
        format.setDecimalFormatSymbols(symbols);
    }

    String format(BigDecimal value) {
        return format(value == null ? null : value.toPlainString());
    }

    String format(CharSequence text) {
        if (text == null) {
            return "0";
        }
        try {
            String integerPart;
            String decimalPart = "";
            String t = text.toString();
            // Spaces are stripped first, so text that is already grouped can be formatted again.
            t = t.replace(" ", "");
            if(t.equalsIgnoreCase("-")){
                return "0";
            }

            int indexOfPart = t.indexOf(".");
            if(indexOfPart>=0){
                integerPart = t.substring(0,indexOfPart);
                // decimalPart keeps the dot and any trailing zeros, so '1234567.50' becomes '1 234
                // 567.50' while the user is still typing.
                decimalPart = t.substring(indexOfPart);
            }else{
                integerPart = t;
            }

            String formattedInteger = format.format(new BigDecimal(integerPart));
            // BigDecimal('-0') formats as '0', so the sign is added back to keep '-0' visible.
            if (integerPart.startsWith("-") && !formattedInteger.startsWith("-")) {
                formattedInteger = "-" + formattedInteger;
            }
            return formattedInteger+decimalPart;
        } catch (Exception e) {
            Log.getInstance().warning(e);
            // Text that cannot be parsed, such as an empty string, is shown unchanged.
            return text.toString();
        }
    }
}
