/*
 * Moves decimals between text views and BigDecimal. The setters write the toString form, with a
 * fallback for null; the getters trim the text, remove spaces and parse it, turning empty or
 * unparsable input into null.
 */
package com.pellalix.budget.app.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.util.DecimalUtils;

import java.math.BigDecimal;

public class EditTextUtil {


    public static void focusAndMoveCursorToEnd(View editText) {
        // The cast throws ClassCastException if the view is not an EditText.
        EditText et = (EditText) editText;

        et.requestFocus();
        et.setSelection(et.getText().toString().length());
    }

    public static void setText(TextView text, BigDecimal value, String def) {
        // BigDecimal.toString can use exponent notation, for example 1E+3 rather than 1000.
        text.setText(value != null ? value.toString() : def);
    }

    public static void setTextIfNotNullAndNotZero(TextView text, BigDecimal value, String def) {
        text.setText(DecimalUtils.isNotNullAndNotZero(value) ? value.toString() : def);
    }

    public static void setText(TextView edit, BigDecimal value) {
        edit.setText(value == null ? "0" : value.toString());
    }

    public static void setTextAbs(TextView edit, BigDecimal value) {
        edit.setText(value == null ? "0" : value.abs().toString());
    }

    public static String getTextAsString(TextView text) {
        final String str = text.getText().toString().trim();

        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            return str;
        }
    }

    public static BigDecimal getTextAsDecimal(TextView text) {
        final String str = getTextAsString(text);

        if (str == null) {
            return null;
        }

        try {
            // Spaces are removed, so text grouped like "1 234.5" parses as 1234.5.
            return new BigDecimal(str.replace(" ", ""));
        } catch (Exception ex) {
            // Any parse failure is logged as a warning and returned as null, so callers cannot
            // tell invalid input from empty input.
            Log.getInstance().warning(ex);
            return null;
        }
    }

    public static final BigDecimal getTextAsDecimal(EditText text, BigDecimal defaultValue) {
        BigDecimal value = getTextAsDecimal(text);

        return value != null ? value : defaultValue;
    }

}
