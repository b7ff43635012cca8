/*
 * A LinearLayout that shows its children in a row and switches to vertical stacking when the row
 * does not fit. Every measure pass resets to horizontal, measures with unbounded width to find the
 * single-row width, turns vertical if that exceeds the offered width, and then measures for real.
 * The gaps between children come from two XML dimensions and are written into child margins to
 * suit the current orientation.
 */
package com.pellalix.budget.app.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pellalix.budget.R;

public class AutoOrientationLinearLayout extends LinearLayout {
    private int verticalSpacing = 0;
    private int horizontalSpacing = 0;

    public AutoOrientationLinearLayout(Context context) {
        super(context);
        initView(null, 0, 0);
    }

    public AutoOrientationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    public AutoOrientationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoOrientationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs, defStyleAttr, defStyleRes);
    }

    private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.AutoOrientationLinearLayout, defStyleAttr, defStyleRes);
            try {
                // Indices are positions in R.styleable.AutoOrientationLinearLayout: 1 is read as
                // the vertical gap and 0 as the horizontal gap; absent attributes give 0.
                verticalSpacing = attrsArray.getDimensionPixelSize(1, 0);
                horizontalSpacing = attrsArray.getDimensionPixelSize(0, 0);
            } finally {
                attrsArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starting from horizontal on every pass lets the layout go back to a row once enough
        // width is offered again.
        setOrientation(HORIZONTAL);
        applySpacing();

        int zeroWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        // Perform pre-measure to compute width.
        super.onMeasure(zeroWidthSpec, heightMeasureSpec);

        // Example: children 120 and 150 px wide with a 16 px horizontal gap measure 286 px; with
        // 250 px offered the layout stacks vertically.
        if (getMeasuredWidth() > MeasureSpec.getSize(widthMeasureSpec)) {
            setOrientation(VERTICAL);
        }

        // Margins must match the possibly changed orientation before the final measure.
        applySpacing();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applySpacing() {
        // Starts at index 1 so the first child gets no leading gap. The margin for the other axis
        // is zeroed so a value from the previous orientation is not left behind. Children must
        // carry MarginLayoutParams.
        for (int index = 1; index < getChildCount(); ++index) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getChildAt(index).getLayoutParams();

            if (getOrientation() == HORIZONTAL) {
                layoutParams.leftMargin = horizontalSpacing;
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = verticalSpacing;
                layoutParams.leftMargin = 0;
            }
        }
    }
}
