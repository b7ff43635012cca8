/*
 * Describes a button to be drawn inline in text: an optional label, an optional image resource and
 * a Style that selects the layout to inflate. createView chooses the kind of view from which of
 * text and image are set, inflates the Style's layout for that kind and fills in the content;
 * SpanBuilder then renders the result to a bitmap. The second constructor copies text and image
 * from an existing TextView or ImageTextButton.
 */
package com.pellalix.budget.app.ui.utils.span;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.widget.ImageTextButton;

public class SpanButton {
    /**
     * Null means absent. The fields are public and read only when createView runs, so changes
     * after construction still affect the drawn button.
     */
    public String text;
    public Integer image;
    public Style style;

    public SpanButton(Style style) {
        this.style = style;
    }

    /**
     * Views of any other type leave text and image null.
     */
    public SpanButton(Style style, View view) {
        this.style = style;

        if (view instanceof TextView) {
            text = ((TextView) view).getText().toString();
        }

        // For an ImageTextButton both the image resource and the text come from its own getters.
        if (view instanceof ImageTextButton) {
            image = ((ImageTextButton) view).getImageRes();
            text = ((ImageTextButton) view).getText();
        }
    }

    /**
     * Precedence: text and image give an ImageTextButton, text alone a TextView, image alone an
     * ImageView, neither returns null. Layouts are inflated without a parent view.
     */
    View createView(Context context) {
        if (image != null && text != null) {
            ImageTextButton button = (ImageTextButton) LayoutInflater.from(context).inflate(style.getImageTextResource(), null);
            button.setText(text);
            button.setImageRes(image);

            return button;
        }

        if (text != null) {
            TextView textView = (TextView) LayoutInflater.from(context).inflate(style.getTextViewResource(), null);
            textView.setText(text);

            return textView;
        }

        if (image != null) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(style.getImageViewResource(), null);
            imageView.setImageResource(image);

            return imageView;
        }

        return null;
    }

    /**
     * Each constant overrides only the layout getters for the view kinds it offers; the four Fill
     * and Stroke styles supply text and image-text layouts, the two Image styles supply only an
     * image layout, and every other getter returns 0 from the defaults below.
     */
    public enum Style {
        PrimaryFill {
            @Override
            int getImageTextResource() {
                return R.layout.utils_span_button_imagetext_primary_fill;
            }

            @Override
            int getTextViewResource() {
                return R.layout.utils_span_button_textview_primary_fill;
            }
        },
        PrimaryStroke {
            @Override
            int getImageTextResource() {
                return R.layout.utils_span_button_imagetext_primary_stroke;
            }

            @Override
            int getTextViewResource() {
                return R.layout.utils_span_button_textview_primary_stroke;
            }
        },
        AccentFill {
            @Override
            int getImageTextResource() {
                return R.layout.utils_span_button_imagetext_accent_fill;
            }

            @Override
            int getTextViewResource() {
                return R.layout.utils_span_button_textview_accent_fill;
            }
        },
        AccentStroke {
            @Override
            int getImageTextResource() {
                return R.layout.utils_span_button_imagetext_accent_stroke;
            }

            @Override
            int getTextViewResource() {
                return R.layout.utils_span_button_textview_accent_stroke;
            }
        },
        ImagePrimary {
            @Override
            int getImageViewResource() {
                return R.layout.utils_span_button_imageview_primary;
            }
        },
        ImageAccent {
            @Override
            int getImageViewResource() {
                return R.layout.utils_span_button_imageview_accent;
            }
        };

        @LayoutRes
        int getImageTextResource() {
            return 0;
        }

        @LayoutRes
        int getTextViewResource() {
            return 0;
        }

        @LayoutRes
        int getImageViewResource() {
            return 0;
        }
    }
}
