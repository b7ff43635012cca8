/*
 * Builds styled text by appending pieces to one SpannableStringBuilder and attaching spans that
 * cover exactly the range each piece occupies. Each styled append records the current length as
 * the start offset, appends the text, then spans [offset, offset + length) with
 * SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later does not pick up the style. Images and buttons
 * occupy one placeholder character covered by an ImageSpan; a button is first inflated from a
 * SpanButton, drawn into a bitmap and scaled to the given text size. Resource-id overloads resolve
 * strings and colors through the stored Context before delegating to the String versions.
 */
package com.pellalix.budget.app.ui.utils.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class SpanBuilder {
    /**
     * Holds all text and spans so far; every method mutates it in place and returns this for
     * chaining.
     */
    private final SpannableStringBuilder spannableStringBuilder;
    private final Context context;

    public static SpanBuilder newInstance(Context context) {
        return new SpanBuilder(context, "");
    }

    public static SpanBuilder newInstance(Context context, String initialText) {
        return new SpanBuilder(context, initialText);
    }

    private SpanBuilder(Context context, String initialText) {
        this.context = context;
        this.spannableStringBuilder = new SpannableStringBuilder(initialText);
    }

    /**
     * Appends only when something is already present, so calling delimiter(", ") before each item
     * gives "a, b" rather than ", a, b". Initial text passed to newInstance counts as existing
     * content.
     */
    public SpanBuilder delimiter(String delimiter) {
        if (spannableStringBuilder.length() > 0) {
            spannableStringBuilder.append(delimiter);
        }

        return this;
    }

    public SpanBuilder append(String text) {
        spannableStringBuilder.append(text);

        return this;
    }

    /**
     * ContextCompat.getColor turns the resource id into an ARGB int; appendTextColor expects that
     * int, not a resource id.
     */
    public SpanBuilder appendTextColorResource(String text, @ColorRes int colorResId) {
        appendTextColor(text, ContextCompat.getColor(context, colorResId));

        return this;
    }

    public SpanBuilder appendTextColor(String text, int color) {
        appendCustom(text, new ForegroundColorSpan(color));

        return this;
    }

    public SpanBuilder append(@StringRes int textResId) {
        return append(context.getString(textResId));
    }

    public SpanBuilder appendImage(@DrawableRes int imageResId) {
        // Captured before appending so the span starts exactly at the new text.
        int offset = spannableStringBuilder.length();

        ImageSpan imageSpan = new ImageSpan(context, imageResId, DynamicDrawableSpan.ALIGN_BOTTOM);

        // The ImageSpan draws over this single character; the "X" stays in the underlying text and
        // appears in toString().
        spannableStringBuilder.append("X");
        spannableStringBuilder.setSpan(imageSpan, offset, offset + 1, SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }

    public SpanBuilder appendBold(String text) {
        int offset = spannableStringBuilder.length();

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

        spannableStringBuilder.append(text);
        spannableStringBuilder.setSpan(styleSpan, offset, offset + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }

    /**
     * Every span object gets the same range over the new text. Passing no spans is a plain append,
     * and empty text yields zero-length spans. On Android, setting a span object that is already
     * attached moves it, so each call needs fresh span instances.
     */
    public SpanBuilder appendCustom(String text, Object... spans) {
        int offset = spannableStringBuilder.length();

        spannableStringBuilder.append(text);

        for (Object span : spans) {
            spannableStringBuilder.setSpan(span, offset, offset + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return this;
    }

    public SpanBuilder appendBold(@StringRes int textResId) {
        return appendBold(context.getString(textResId));
    }

    public SpanBuilder appendUnderlined(String text) {
        int offset = spannableStringBuilder.length();

        spannableStringBuilder.append(text);
        spannableStringBuilder.setSpan(new UnderlineSpan(), offset, offset + text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }

    public SpanBuilder appendUnderlined(@StringRes int textResId) {
        return appendUnderlined(context.getString(textResId));
    }

    /**
     * textSizePx sets the drawn height of the button image; see createButtonBitmap for the
     * scaling.
     */
    public SpanBuilder appendButton(float textSizePx, SpanButton button) {
        int offset = spannableStringBuilder.length();

        Bitmap bitmapImage = createButtonBitmap(textSizePx, button);

        // The image span covers a single placeholder character "X".
        ImageSpan imageSpan = new ImageSpan(context, bitmapImage, DynamicDrawableSpan.ALIGN_BOTTOM);

        spannableStringBuilder.append("X");
        spannableStringBuilder.setSpan(imageSpan, offset, offset + 1, SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }

    /**
     * Covers the first occurrence of replaceText with the button image; the characters stay in the
     * builder and are only drawn as the image. replaceText must be present, since indexOf gives -1
     * otherwise and the span range would start at -1.
     */
    public SpanBuilder replaceWithButton(String replaceText, float textSizePx, SpanButton button) {
        int offset = spannableStringBuilder.toString().indexOf(replaceText);

        Bitmap bitmapImage = createButtonBitmap(textSizePx, button);

        ImageSpan imageSpan = new ImageSpan(context, bitmapImage, DynamicDrawableSpan.ALIGN_BOTTOM);
        spannableStringBuilder.setSpan(imageSpan, offset, offset + replaceText.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }

    /**
     * Renders the button view offscreen: measure with unbounded width and height to get its
     * natural size, lay it out at the origin, draw it into an ARGB_8888 bitmap, then scale that
     * bitmap.
     */
    private Bitmap createButtonBitmap(float textSizePx, SpanButton button) {
        View view = button.createView(context);

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();

        view.layout(0, 0, viewWidth, viewHeight);

        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        // Example: textSizePx 40 and a view 100 px high give scale 40 / 100 * 1.24 = 0.496, so a
        // 200 x 100 bitmap becomes 99 x 49 after the int casts.
        float scale = textSizePx / viewHeight * 1.24f;

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (viewWidth * scale), (int) (viewHeight * scale), true);
        // The unscaled bitmap is released here because only the scaled one is returned.
        bitmap.recycle();
        return scaledBitmap;
    }

    /**
     * Returns the builder itself, so further calls on this SpanBuilder still change the returned
     * text.
     */
    public SpannableStringBuilder build() {
        return spannableStringBuilder;
    }
}
