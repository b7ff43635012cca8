/*
 * Lays child buttons out in a row, or stacks them vertically when the row is wider than the space
 * offered. Measuring resets to horizontal, measures once with unbounded width to find the natural
 * row width, switches to vertical if that is too wide, and measures again with the real
 * constraints. One spacing value, either zero or the default padding dimension, is written into
 * child margins along the current axis.
 */
package com.pellalix.budget.app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pellalix.budget.R;

public class ButtonPanel extends LinearLayout {
    private boolean noSpacing = false;

    public ButtonPanel(Context context) {
        super(context);
        initView(null, 0, 0);
    }

    public ButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    public ButtonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ButtonPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs, defStyleAttr, defStyleRes);
    }

    private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonPanel, defStyleAttr, defStyleRes);
            try {
                // Index 0 of R.styleable.ButtonPanel; true removes all gaps, and an absent
                // attribute keeps them.
                noSpacing = attrsArray.getBoolean(0, false);
            } finally {
                attrsArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resetting to horizontal on every pass lets a stacked panel return to a row when it gets
        // wider.
        setOrientation(HORIZONTAL);
        applySpacing();

        int zeroWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // Perform pre-measure to compute width.
        super.onMeasure(zeroWidthSpec, heightMeasureSpec);

        // Example: two buttons of 140 px with a 32 px gap measure 312 px; with 300 px offered the
        // panel stacks them vertically.
        if (getMeasuredWidth() > MeasureSpec.getSize(widthMeasureSpec)) {
            setOrientation(VERTICAL);
        }

        // Margins must match the possibly changed orientation before the final measure.
        applySpacing();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applySpacing() {
        int spacing;

        if (noSpacing) {
            spacing = 0;
        } else {
            // In the layout editor a fixed 16 dp is converted instead of reading the dimension
            // resource; at density 2.0 that is 32 px.
            if (isInEditMode()) {
                spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                        getResources().getDisplayMetrics());
            } else {
                spacing = getResources().getDimensionPixelSize(R.dimen.Padding_Default);
            }
        }

        // Starts at index 1 so the first button gets no leading gap; the margin for the other axis
        // is zeroed so a value from the previous orientation is not left behind. Children must
        // carry MarginLayoutParams.
        for (int index = 1; index < getChildCount(); ++index) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getChildAt(index).getLayoutParams();

            if (getOrientation() == HORIZONTAL) {
                layoutParams.leftMargin = spacing;
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = spacing;
                layoutParams.leftMargin = 0;
            }
        }
    }
}
