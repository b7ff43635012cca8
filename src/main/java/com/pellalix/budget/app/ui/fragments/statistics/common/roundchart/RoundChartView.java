/*
 * Draws a donut chart. The values in SummaryStats become clockwise segments that start at twelve
 * o'clock, each sized by its share of the total. refreshView turns the stats into Segment angles
 * and invalidates the view. onDraw hands off to GraphRenderer, which calls back
 * onRenderDataRequest to paint the slices, a white inner disc covering 70% of the radius, and
 * white dividers. onLayout computes the square bounds and the inner radius whenever the size
 * changes.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.roundchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.GraphRenderer;

import java.util.ArrayList;
import java.util.List;

public class RoundChartView extends View implements GraphRenderer.Handler {

    /**
     * Android measures arc angles clockwise from three o'clock, so -90 puts segment angle 0 at
     * twelve o'clock.
     */
    private static final float START_ANGLE = -90;
    // In percent 70%
    private static final float ROUND_FILL_PART = 0.7f;

    /**
     * Full circle in degrees; segment starts and ends run from 0 up to this value.
     */
    private static final float ROUND_SUM = 360;

    /**
     * The view is passed twice: as the view to draw on and as the Handler that receives
     * onRenderDataRequest.
     */
    private final GraphRenderer graphRenderer = new GraphRenderer(this, this);
    /**
     * Square drawing area set in onLayout; it stays empty until the first layout.
     */
    private final RectF bounds = new RectF();
    private float innerRadiusOfWhiteArea = 0f;
    private final Paint innerAreaPaint = new Paint();

    private SummaryStats summaryStats;

    private final Paint lineDividersPaint = new Paint();
    /**
     * Null means there is nothing to draw, as when the stats are missing or empty.
     */
    private List<Segment> segmentList;

    public RoundChartView(Context context) {
        super(context);
        initView();
    }

    public RoundChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoundChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public RoundChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * @return maximum available box size for text
     */
    public int getSizeForInnerText() {
        // The bounds width times 0.7 is the diameter of the inner disc; for example, a 300px chart
        // leaves a 210px box.
        return (int) (bounds.width() * ROUND_FILL_PART);
    }

    private void initView() {
        // Sample data so the layout editor preview shows four segments.
        if(isInEditMode()) {
            SummaryStats summaryStats = new SummaryStats();
            summaryStats.addStat(1f, 0xFF4CAF50);
            summaryStats.addStat(2f, 0xFFF44336);
            summaryStats.addStat(3f, 0xFF0D47A1);
            summaryStats.addStat(4f, 0xFFFB8C00);
            setSummaryStats(summaryStats);
        }
        innerAreaPaint.setAntiAlias(true);
        innerAreaPaint.setColor(ContextCompat.getColor(getContext(), R.color.Base_White));
        innerAreaPaint.setStyle(Paint.Style.FILL);

        lineDividersPaint.setAntiAlias(true);
        lineDividersPaint.setColor(ContextCompat.getColor(getContext(), R.color.Base_White));
        lineDividersPaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke converted to pixels for the current screen density.
        lineDividersPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()));
    }

    public void setSummaryStats(SummaryStats summaryStats) {
        this.summaryStats = summaryStats;
        refreshView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bounds are a square with the smaller padded side, centered in the padded area. For
        // example, 400x300 with no padding gives max 300, bounds 50..350 by 0..300, and an inner
        // radius of 105.
        if (changed) {
            float availWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float availHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            float centerX = getPaddingLeft() + availWidth / 2;
            float centerY = getPaddingTop() + availHeight / 2;

            float max = Math.min(availWidth, availHeight);
            float roundWidthHalf = max / 2;

            bounds.left = centerX - roundWidthHalf;
            bounds.right = centerX + roundWidthHalf;
            bounds.top = centerY - roundWidthHalf;
            bounds.bottom = centerY + roundWidthHalf;

            innerRadiusOfWhiteArea = roundWidthHalf * ROUND_FILL_PART;

            refreshView();
        }

    }

    @Override
    public void onRenderDataRequest(Canvas canvas) {
        // Segments are null after missing or empty stats, so nothing is drawn.
        if (segmentList == null) {
            return;
        }
        for (Segment segment : segmentList) {

            float angleSize = segment.end - segment.start;

            // With useCenter true each arc is a filled wedge reaching the center; the white disc
            // drawn next hollows the wedges into a ring.
            canvas.drawArc(bounds, START_ANGLE + segment.start, angleSize, true, segment.paint);
        }

        canvas.drawCircle(bounds.centerX(), bounds.centerY(), innerRadiusOfWhiteArea, innerAreaPaint);

        // A single segment fills the whole circle, so it gets no divider.
        if (segmentList.size() > 1) {

            for (Segment segment : segmentList) {

                // Converts a start in degrees to a direction where sin gives x and cos gives y.
                // Start 0 gives pi, pointing straight up, and start 90 gives pi/2, pointing right,
                // matching the clockwise arcs from twelve o'clock.
                double angle = Math.PI - (segment.start / 180f) * Math.PI;

                PointF start = new PointF(bounds.centerX(), bounds.centerY());

                // One pixel past the radius, so the divider reaches over the edge of the arc.
                PointF end = new PointF(
                        start.x + (float) (Math.sin(angle) * (bounds.width() / 2 + 1)),
                        start.y + (float) (Math.cos(angle) * (bounds.height() / 2 + 1))
                );

                canvas.drawLine(start.x, start.y, end.x, end.y, lineDividersPaint);
            }

        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        graphRenderer.renderOnDraw(canvas);
    }

    private void refreshView() {
        // While the renderer reports that it cannot draw, the segments stay unchanged and no
        // invalidate happens.
        if (graphRenderer.canNotDraw()) {
            return;
        }
        if (summaryStats == null) {
            graphRenderer.prepareNoData();
            this.segmentList = null;
        } else {
            List<SummaryStats.Stat> statList = summaryStats.getStatList();
            // An empty list clears the segments but still goes through prepareData, unlike the
            // null-stats branch, which calls prepareNoData.
            if (statList.isEmpty()) {
                this.segmentList = null;
            } else {
                segmentList = new ArrayList<>();
                float start = 0;

                float fullSum = 0;

                for (SummaryStats.Stat stat : summaryStats.getStatList()) {
                    fullSum += stat.value;
                }

                for (int i = 0; i < statList.size(); i++) {
                    SummaryStats.Stat stat = statList.get(i);

                    Segment segment = new Segment();
                    segment.start = start;

                    float weight = stat.value / fullSum;

                    // The last segment ends exactly at 360, so float rounding leaves no gap. For
                    // example, values 1, 2, 3, 4 (sum 10) give 0-36, 36-108, 108-216 and 216-360.
                    if (i < statList.size() - 1) {
                        start += weight * ROUND_SUM;
                    } else {
                        start = ROUND_SUM;
                    }

                    segment.end = start;

                    segment.paint = new Paint();
                    segment.paint.setColor(stat.color);
                    segment.paint.setStyle(Paint.Style.FILL);
                    segment.paint.setAntiAlias(true);

                    segmentList.add(segment);

                }
            }

            graphRenderer.prepareData();
        }
        this.invalidate();
    }

    /**
     * Angles in degrees, clockwise from the top; each start equals the previous end, and
     * START_ANGLE is added only when drawing.
     */
    private class Segment {
        float start;
        float end;
        Paint paint;
    }
}
