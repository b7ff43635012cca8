package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

/**
 * Time metrics on the X axis.
 */
class HorizontalMetric {
  int intervalIndex;
  float relativeX;  // relative position of this metric horizontal line between left and right bound
  float canvasX;    // unscaled position of this metric horizontal line on canvas
  /**
   * Null text marks a plain tick. Non-null text gets a double-width line and a label.
   */
  String text;
  float textCanvasX;  // unscaled position of the text of this metric on canvas
  float textCanvasY;
}
