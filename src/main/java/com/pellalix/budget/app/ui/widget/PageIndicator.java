/*
 * Draws a row of equally spaced dots, one per page, and a second dot that slides over them as a
 * ViewPager scrolls. Colors and sizes come from XML attributes, falling back to built-in defaults.
 * attachToViewPager sets the page count and registers for scroll callbacks. onLayout uses that
 * count to center the row inside the padding. Each onPageScrolled stores the page and fraction and
 * requests a redraw, and onDraw places the moving dot at page plus fraction, so it glides between
 * two dots while a scroll is in progress.
 */
package com.pellalix.budget.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.pellalix.budget.R;

/**
 * Draw indicator for {@link ViewPager}
 * if custom colors was not set in XML then {@link R.color#App_Gray}
 * and {@link R.color#App_Primary} will be used
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Base paint for every page dot; the pointer paint below is drawn on top of them.
     */
    private final Paint paintItem = new Paint();
    private final Paint paintPointer = new Paint();

    /**
     * Set by attachToViewPager, or to 5 in edit mode; with zero the dot loop in onDraw draws
     * nothing.
     */
    private int pagesCount;
    private int selectedPage;

    /**
     * Fraction scrolled from selectedPage toward the next page, as reported by the pager; it is
     * added to the page index so the pointer lands between two dots.
     */
    private float positionOffset;

    /**
     * Size of indicator item circle (diameter)
     * can be overridden by XML attributes
     */
    private int circleSize;
    /**
     * Radius of indicator item
     * calculated from {@link #circleSize} during view initialization
     */
    private float circleRadius;

    /**
     * Space between indicator items
     * can be overridden by XML attributes
     */
    private int circleSpacing;

    /**
     * View vertical center
     * Calculated during layout phase with respect to paddings
     * See {@link #onLayout(boolean, int, int, int, int)}
     */
    private float verticalCenter;
    /**
     * Left edge of first indicator item
     * Calculated during layout phase
     * See {@link #onLayout(boolean, int, int, int, int)}
     */
    private float startingX;

    public PageIndicator(Context context) {
        super(context);
        initView(null, 0, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs, defStyleAttr, defStyleRes);
    }

    private void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int colorPrimary = ContextCompat.getColor(getContext(), R.color.App_Gray);
        int colorPointer = ContextCompat.getColor(getContext(), R.color.App_Primary);
        // Both defaults are 8dp converted to pixels and truncated to int, e.g. 16 at a display
        // density of 2.
        circleSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8,
                getResources().getDisplayMetrics()
        );
        circleSpacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8,
                getResources().getDisplayMetrics()
        );

        if(attrs != null) {
            // The literal indices 0 to 3 below are positions in the R.styleable.PageIndicator
            // array, so they depend on the order in which its attributes are declared.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PageIndicator, defStyleAttr, defStyleRes);
            try {
                colorPrimary = typedArray.getColor(0, colorPrimary);
                colorPointer = typedArray.getColor(1, colorPointer);
                circleSize = typedArray.getDimensionPixelSize(2, circleSize);
                circleSpacing = typedArray.getDimensionPixelSize(3, circleSpacing);
            } finally {
                // recycle runs in finally, so the TypedArray is released even if a read throws.
                typedArray.recycle();
            }
        }

        paintItem.setStyle(Paint.Style.FILL);
        paintItem.setAntiAlias(true);
        paintItem.setColor(colorPrimary);
        paintItem.setAlpha(Color.alpha(colorPrimary));

        paintPointer.setStyle(Paint.Style.FILL);
        paintPointer.setAntiAlias(true);
        paintPointer.setColor(colorPointer);
        paintPointer.setAlpha(Color.alpha(colorPointer));

        // The radius is derived only after the XML override has been read, so a custom size
        // applies; 16px gives a radius of 8.
        circleRadius = (float) circleSize / 2;

        // Sample state for the layout editor: five dots, with the pointer 20% of the way from dot
        // 1 to dot 2.
        if(isInEditMode()) {
            pagesCount = 5;
            selectedPage = 1;
            positionOffset = 0.2f;
        }
    }

    /**
     * Connect {@link PageIndicator} to {@link ViewPager}
     * @param viewPager - target ViewPager
     */
    public void attachToViewPager(ViewPager viewPager) {
        // The adapter must already be set, and its count is read only once; onLayout centers the
        // row using this count.
        pagesCount = viewPager.getAdapter().getCount();
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Midpoint of the padded content area, e.g. height 48 with paddings 4 and 8 gives 4 + 36/2
        // = 22.
        verticalCenter = getPaddingTop() +
                (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        // Five 16px dots with 16px gaps give 5*16 + 4*16 = 144; with 400px of content width,
        // startingX = paddingLeft + (400 - 144)/2 = paddingLeft + 128.
        float allIndicatorWidth = (float) circleSize * pagesCount + (circleSpacing * (pagesCount - 1));
        startingX = getPaddingLeft() +
                ((float) (getWidth() - getPaddingLeft() - getPaddingRight()) - allIndicatorWidth) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // All page dots are drawn first so the pointer, drawn last, sits over them.
        for(int index = 0; index < pagesCount; index++) {
            drawCircle(canvas, index, paintItem);
        }

        drawCircle(canvas, selectedPage + positionOffset, paintPointer);
    }

    private void drawCircle(Canvas canvas, float index, Paint paint) {
        // The index may be fractional. With startingX 128, radius 8, a step of 16+16 and index
        // 1.2, x = 128 + 8 + 38.4 = 174.4.
        float x = startingX + circleRadius + index * (circleSize + circleSpacing);
        canvas.drawCircle(x, verticalCenter, circleRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // invalidate only schedules a redraw, so the fields assigned below are already updated
        // when onDraw runs.
        invalidate();

        selectedPage = position;
        this.positionOffset = positionOffset;
    }

    /**
     * Empty here and in onPageSelected: the pointer position is driven only by onPageScrolled.
     */
    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {}
}
