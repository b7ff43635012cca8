/*
 * A plain horizontal bar that fills a fraction of the width inside the padding with one color.
 * setProgress and setProgressColor each trigger a redraw.
 */
package com.pellalix.budget.app.ui.widget.statistics;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pellalix.budget.R;
import com.pellalix.budget.common.util.ContextUtils;

public class SimpleProgressView extends View {

    /**
     * The bar draws half-filled until setProgress is called.
     */
    private float progress = 0.5f;
    private Paint paint;

    public SimpleProgressView(Context context) {
        super(context);
        initView();
    }

    public SimpleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public SimpleProgressView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // In the layout editor a fixed color is used instead of looking up the color resource.
        if (isInEditMode()) {
            paint.setColor(0xFF0D47A1);
        } else {
            paint.setColor(ContextUtils.getColor(getContext(), R.color.Base_Money));
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bar width is the width inside the padding times progress, at least 1 pixel. With a width
        // of 210, 5 px of padding on each side and progress 0.25, the bar runs from x 5 to 55.
        // Progress is not clamped, so values above 1 draw past the right padding.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        float actualW = (w * progress);
        float pointW = getPaddingLeft();

        float to = pointW + Math.max(actualW, 1f); // Minimum 1 pixel

        canvas.drawRect(getPaddingLeft(), getPaddingTop(), to, getHeight() - getPaddingBottom(), paint);
    }

}
