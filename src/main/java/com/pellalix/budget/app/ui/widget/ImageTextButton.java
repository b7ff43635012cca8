/*
 * Centred horizontal button made of an icon and a label tinted with one color. The defaults are
 * black, "Text" and an add icon, and XML attributes can override them. Each setter stores its
 * value and reapplies everything through applyChanges.
 */
package com.pellalix.budget.app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.pellalix.budget.R;

public class ImageTextButton extends LinearLayout {
    private int color = Color.BLACK;
    private String text = "Text";
    private int imageRes = R.drawable.ic_add_black_24dp;
    private ImageView imageView;
    private TextView textView;

    public ImageTextButton(Context context) {
        super(context);
        setupView(null, 0, 0);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs, 0, 0);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs, defStyleAttr, 0);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(attrs, defStyleAttr, defStyleRes);
    }

    private void setupView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_image_text_button, this, true);
        // Relies on the inflated layout holding the image as its first child and the text as its
        // second.
        imageView = (ImageView) getChildAt(0);
        textView = (TextView) getChildAt(1);

        if(attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextButton, defStyleAttr, defStyleRes);
            try {
                // Styleable index 0 gives the color, 1 the icon resource and 2 the text. A missing
                // color falls back to black, a missing icon keeps the default, and the text is
                // read only when set.
                color = ta.getColor(0, Color.BLACK);
                if(ta.hasValue(2)) {
                    text = ta.getString(2);
                }
                imageRes = ta.getResourceId(1, imageRes);
            } finally {
                // Recycled in finally so the typed array is released even if reading fails.
                ta.recycle();
            }
        }

        applyChanges();
    }

    public void setColor(int color) {
        this.color = color;
        applyChanges();
    }

    public void setText(String text) {
        this.text = text;
        applyChanges();
    }

    public String getText() {
        return this.text;
    }

    public int getImageRes() {
        return this.imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
        applyChanges();
    }

    /**
     * Rewrites the tint, icon, text color and text every time, so each setter leaves all four
     * consistent.
     */
    private void applyChanges() {
        // Tinting through ImageViewCompat also works on API levels where ImageView has no tint
        // list setter.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
        imageView.setImageResource(imageRes);
        textView.setTextColor(color);
        textView.setText(text);
    }
}
