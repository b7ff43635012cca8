package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

import java.math.BigDecimal;

class VerticalMetric {
  String text;  // text to show
  float relativeY; // relative position of this part of vertical metric between top and bottom graph bounds
  float canvasY; // real unscaled Y position on canvas
  float textCanvasX;  // real unscaled text position on canvas
  float textCanvasY;
  
  /**
   * Goes through MetricFormat, so an exact multiple of a thousand gets a suffix, e.g. 5000 gives
   * "5K".
   */
  void setText(BigDecimal value) {
    text = MetricFormat.format(value);
  }
}
