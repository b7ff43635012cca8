/*
 * Holds a start and end time and a spec that splits that span into intervals. It produces graph
 * sets and builders bound to this metric and converts the intervals to time frames.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs;

import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.builder.GraphSetBuilder;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.Interval;
import com.pellalix.budget.app.ui.fragments.statistics.common.timemetric.TimeMetricSpec;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.databaseservices.dto.statistics.TimeFrame;

import java.util.List;

import org.joda.time.DateTime;

public class TimeMetric {
  private TimeFrame[] frames;
  
  private final DateTime startTime;
  private final DateTime endTime;
  
  private final TimeMetricSpec spec;
  
  public TimeMetric(DateTime startTime, DateTime endTime, TimeMetricSpec spec) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.spec = spec;
    
    // The constructor writes the time frame into the passed spec, so the spec's intervals follow
    // this metric and any other holder of the same spec sees the change.
    spec.setTimeFrame(startTime, endTime);
  }

  public List<Interval> getIntervals() {
    return spec.getIntervals();
  }
  
  public GraphSetBuilder graphSetBuilder(BeanContext beanContext) {
    return new GraphSetBuilder(this, beanContext);
  }
  
  /**
   * Create graph set for this time metric. 
   */
  public GraphSet createGraphSet() {
    return new GraphSet(this);
  }
  
  public TimeFrame[] getTimeFrames() {
    // Time frames are built once on the first call, one per interval in interval order, and
    // cached; later calls return the same array.
    if (frames == null) {
      List<Interval> intervals = getIntervals();
      TimeFrame[] frames = new TimeFrame[intervals.size()];
      int i = 0;
      for (Interval interval : intervals) {
        frames[i] = interval.toTimeFrame();
        i++;
      }
      this.frames = frames;
    }
    return frames;
  }
}
