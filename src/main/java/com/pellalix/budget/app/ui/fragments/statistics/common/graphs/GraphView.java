package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pellalix.budget.R;
import com.pellalix.budget.common.util.ContextUtils;

/**
 * Graph view whose child views act as hints: they are shown while there is no graph data and
 * hidden once a graph set with data is given. onRenderDataRequest is the GraphRenderer.Handler
 * callback that paints metrics and graphs onto a canvas.
 */
public class GraphView extends RelativeLayout implements GraphRenderer.Handler {
  
  private final GraphRenderer graphRenderer = new GraphRenderer(this, this);
  
  private GraphSet graphSet;

  private RectF bounds = new RectF(); // bounds of view
  private RectF boundsGraph = new RectF(); // bounds of graph
  
  private float horizontalMetricY1;
  private float horizontalMetricY2;
  private float horizontalMetricY2WithText;
  private float pointRadius;

  // paints to draw metrics
  private Paint paintMetricLine;
  private Paint paintMetricLineDouble;
  private Paint paintMetricText;
  
  
  
  public GraphView(Context context) {
    super(context);
    initView(null);
  }

  public GraphView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(attrs);
  }

  public GraphView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(attrs);
  }
  
  
  
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public GraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(attrs);
  }
  
  
  private void initView(AttributeSet attrs) {
    // A ViewGroup skips onDraw by default, so without this the graph would never be drawn.
    setWillNotDraw(false);
    if (attrs != null) {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GraphView, 0, 0);
      try {
        // Only the layout editor gets example data, so the preview shows a graph.
        if (isInEditMode()) {
          // first styleable attribute disables the example data in the editor
          boolean noSetup = a.getBoolean(0, false);
          if (noSetup) {
            // Returning inside try still runs finally, so the TypedArray is recycled either way.
            return;
          }
          GraphViewExample.setup(this);
        }
      } finally {
        a.recycle();
      }
    }    
  }

  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
     
    // Graph bounds come from width, height and padding, so the drawer is rebuilt only when the
    // layout really changed.
    if (changed) {
      refreshDrawer();
    }
  }
  
  @Override
  public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
    super.addView(child, index, params);
    // A child added after setGraphSet gets the visibility that matches the current data state.
    refreshHintViews();
  }

  /**
   * Set up graph data
   * @param graphSet The graph to show
   */
  public void setGraphSet(GraphSet graphSet) {
    // Hints first, then the drawer is rebuilt for the new data, then invalidate repaints with it.
    this.graphSet = graphSet;
    refreshHintViews();
    refreshDrawer();
    invalidate();
  }
    
  /**
   * Hide hint-views if we have data, show otherwise.
   */
  private void refreshHintViews() {
    // A null set and a set without data are both treated as no data.
    if (graphSet == null || !graphSet.isDataAvailable()) {
      // make views visible
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        child.setVisibility(View.VISIBLE);
      }
    } else {
      // hide views
      for (int i = 0; i < getChildCount(); i++) {
        View child = getChildAt(i);
        child.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Update each time graph settings change: graph set or bounds
   */
  private void refreshDrawer() {
    // recycle image buffer. New will be created
    graphRenderer.recycleBitmap();
        
    // cases when we do not draw the graph
    if (graphRenderer.canNotDraw()) {
      // Returns before any paint or bound is computed, so the fields keep their earlier values.
      return;
    }
    
    // graph is available. Prepare for drawing  
    if (graphSet != null && graphSet.isDataAvailable()) {

      // create visual constants according to display metrics
      ScreenMetrics metrics = new ScreenMetrics(getContext(), isInEditMode());
      
      // create paint to draw metric line (vertical or horizontal)
      paintMetricLine = new Paint();
      if (isInEditMode()) {
        paintMetricLine.setColor(Color.GRAY);
      } else {
        paintMetricLine.setColor(ContextUtils.getColor(getContext(), R.color.Statistics_Graph_MetricLineColor)); 
      }
      
      paintMetricLine.setAntiAlias(true);
      paintMetricLine.setStrokeWidth(metrics.metricLineWidth);
      paintMetricLine.setStyle(Paint.Style.STROKE);
      
      // The copy keeps color, antialiasing and stroke style, and only the width is doubled.
      // Labeled horizontal metrics use it.
      paintMetricLineDouble = new Paint(paintMetricLine);
      paintMetricLineDouble.setStrokeWidth(metrics.metricLineWidth * 2);
  
      // create text paint to draw metric's text (vertical or horizontal)
      paintMetricText = new Paint();
      if (isInEditMode()) {
        paintMetricText.setColor(Color.GRAY);
      } else {
        paintMetricText.setColor(ContextUtils.getColor(getContext(), R.color.Statistics_Graph_MetricTextColor)); 
      }
      paintMetricText.setAntiAlias(true);
      paintMetricText.setTextSize(metrics.metricTextHeight);
      paintMetricText.setTextAlign(Paint.Align.LEFT);
      
      // init bounds  
      bounds.left = getPaddingLeft();
      // Padded view bounds, e.g. width 400 with 16 padding on each side gives left 16 and right
      // 384.
      bounds.right = getWidth() - getPaddingRight();
      bounds.top = getPaddingTop();
      bounds.bottom = getHeight() - getPaddingBottom();
      
      // point radius
      pointRadius = metrics.pointRadius;
      
      // find width of metric text to add the width to left padding
      float textMetricWidth = 0;
      for (VerticalMetric m : graphSet.getVerticalMetrics()) {
        // The widest vertical label sets the left gutter so labels never overlap the graph area.
        float w = paintMetricText.measureText(m.text);
        textMetricWidth = Math.max(textMetricWidth, w);
      }
      
      // init bounds of graph: left bound depends on metric text width
      boundsGraph.left = bounds.left + pointRadius + textMetricWidth + 0.5f * metrics.metricTextHeight;
      boundsGraph.right = bounds.right - pointRadius;
      boundsGraph.top = bounds.top + pointRadius + metrics.metricTextHeight;
      // Bottom reserves room for the tall labeled tick and for the label text below it.
      boundsGraph.bottom = bounds.bottom - pointRadius - metrics.horizontalMetricLineHeight - 0.8f * metrics.metricTextHeight;
        
      // Plain ticks stick out by 30% of the tick height above and below the graph. Labeled ticks
      // reach the full height downward.
      horizontalMetricY1 = boundsGraph.top - metrics.horizontalMetricLineHeightNoText;
      horizontalMetricY2 = boundsGraph.bottom + metrics.horizontalMetricLineHeightNoText;
      horizontalMetricY2WithText = boundsGraph.bottom + metrics.horizontalMetricLineHeight;

      // calculate graph position relative to bounds
      graphSet.setBounds(boundsGraph);
      
      // calculate text positions for metrics
      for (VerticalMetric m : graphSet.getVerticalMetrics()) {

        // text width
        textMetricWidth = Math.max(textMetricWidth, paintMetricLine.measureText(m.text));
        
        // text position in canvas: bottom text edge is above the line
        m.textCanvasX = bounds.left;
        // The label baseline sits 2.5 line widths above its line.
        m.textCanvasY = m.canvasY - metrics.metricTextMarginVertical;
      }
      
      int i = 0;
      for (HorizontalMetric m : graphSet.getHorizontalMetrics()) {
        if (m.text != null) {
          // Labels sit on the padded bottom edge, below the end of the labeled tick.
          m.textCanvasY = bounds.bottom;
          
          // The first label is left-aligned to its line, the last is right-aligned, and those
          // between are aligned proportionally. E.g. with 5 metrics, index 2 gives 0.5 (centered).
          // A single metric is centered. i counts metrics without text too.
          float align = 0.5f;
          if (graphSet.getHorizontalMetrics().size() > 1) {
            align = i / (float)(graphSet.getHorizontalMetrics().size() - 1);
          }
          
          float textWidth = paintMetricText.measureText(m.text);
          m.textCanvasX = m.canvasX - align * textWidth;
        }
        
        i++;
      }
      
      // create paints for each graph
      for (Graph g : graphSet.graphs) {
        // paint for lines
        g.paintLine = new Paint();
        g.paintLine.setColor(g.getColor());
        g.paintLine.setAntiAlias(true);
        g.paintLine.setStyle(Paint.Style.STROKE);
        g.paintLine.setStrokeWidth(metrics.graphLineWidth);
        
        // paint for points
        g.paintPoint = new Paint();
        g.paintPoint.setColor(g.getColor());
        g.paintPoint.setAntiAlias(true);
        g.paintPoint.setStyle(Paint.Style.FILL);
      }

      // prepare buffer for drawing data
      graphRenderer.prepareData();

    } else {
      graphRenderer.prepareNoData();
    }
  }
  
  
  
  
  /* drawing data */
  @Override
  public void onRenderDataRequest(Canvas canvas) {
    // draw vertical metrics: horizontal lines and text
    for (VerticalMetric m : graphSet.getVerticalMetrics()) {
      // draw metric line
      canvas.drawLine(bounds.left, m.canvasY, bounds.right, m.canvasY, paintMetricLine);
      
      // draw text
      canvas.drawText(m.text, m.textCanvasX, m.textCanvasY, paintMetricText);
    }
    
    // draw horizontal metrics: vertical lines
    for (HorizontalMetric m : graphSet.getHorizontalMetrics()) {
      // draw metric line
      if (m.text != null) {
        // this is important vertical line: draw it differently
        canvas.drawLine(m.canvasX, horizontalMetricY1, m.canvasX, horizontalMetricY2WithText, paintMetricLineDouble);
        
        // draw text
        canvas.drawText(m.text, m.textCanvasX, m.textCanvasY, paintMetricText);
      } else {
        // this is usual line
        canvas.drawLine(m.canvasX, horizontalMetricY1, m.canvasX, horizontalMetricY2, paintMetricLine);
      }
    }
    
    // draw graphs
    for (Graph g : graphSet.graphs) {
      // Segments join consecutive points in list order, and the first point gets only a circle.
      // The circle is drawn after the segment so it stays on top.
      GraphPoint prev = null;
      for (GraphPoint p : g.points) {
        if (prev != null) { // draw line from previous point
          canvas.drawLine(prev.canvasX, prev.canvasY, p.canvasX, p.canvasY, g.paintLine);
        }
        
        // draw circle at the point
        canvas.drawCircle(p.canvasX, p.canvasY, pointRadius, g.paintPoint);
        
        prev = p;
      }
    }
  }
    
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
        
    graphRenderer.renderOnDraw(canvas);
  }
  
  
    
  /**
   * Pixel sizes used for drawing. In edit mode they come from fixed dp values, otherwise from
   * dimension resources.
   */
  private static class ScreenMetrics {
    final float metricTextHeight;
    final float metricLineWidth;
    final float metricTextMarginVertical;
    final float graphLineWidth;
    final float pointRadius;
    final float horizontalMetricLineHeight;
    final float horizontalMetricLineHeightNoText;
    
    ScreenMetrics(Context context, boolean isInEditMode) {
      if (isInEditMode) {
        this.metricTextHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        this.metricLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        this.graphLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        this.horizontalMetricLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        this.pointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
      } else {
        this.metricTextHeight = context.getResources().getDimensionPixelSize(R.dimen.Statistics_Graph_MetricTextSize);
        
        TypedValue value = new TypedValue();
        context.getResources().getValue(R.dimen.Statistics_Graph_MetricLineWidth, value, true);
        // The line width is read as a raw dp float and converted to pixels, never below 1px.
        this.metricLineWidth = Math.max(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.getFloat(), context.getResources().getDisplayMetrics()), 1f);
        
        this.graphLineWidth = context.getResources().getDimensionPixelSize(R.dimen.Statistics_Graph_LineWidth);
        this.horizontalMetricLineHeight = context.getResources().getDimensionPixelSize(R.dimen.Statistics_Graph_HorizontalMetricLineHeight);
        // The resource holds a diameter, so it is halved to get the radius.
        this.pointRadius = context.getResources().getDimensionPixelSize(R.dimen.Statistics_Graph_PointDiameter) / 2f;
      }
      this.horizontalMetricLineHeightNoText = horizontalMetricLineHeight * 0.3f;
      // Derived from line width, e.g. a 1px line gives a 2.5px label margin.
      this.metricTextMarginVertical = metricLineWidth * 2.5f;
    }
  }
}
