/*
 * Replaces a TextView's text with an underlined copy of itself, built through SpanBuilder.
 */
package com.pellalix.budget.app.ui.utils.span;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

public class SpanUtils {
    public static void makeUnderlined(TextView textView) {
        // toString keeps only the characters, so any spans already on the text are dropped.
        String text = textView.getText().toString();

        SpannableStringBuilder stringBuilder = SpanBuilder.newInstance(textView.getContext())
                .appendUnderlined(text)
                .build();

        textView.setText(stringBuilder);
    }
}
