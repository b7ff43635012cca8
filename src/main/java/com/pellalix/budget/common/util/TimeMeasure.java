/*
 * Logs lap times tagged "[TIME MEASURE]": each measure call reports the milliseconds since the
 * previous call, or since start, and then restarts the clock. logMoment only logs a message with
 * the current timestamp.
 */
package com.pellalix.budget.common.util;

import com.pellalix.budget.common.base.Log;

import org.joda.time.DateTime;

public class TimeMeasure {
	
	private long start = System.currentTimeMillis();
	
	public static void logMoment(String message) {
		Log.getInstance().message("[TIME MEASURE] " + message + " at " + DateTime.now());
	}
	
	public static TimeMeasure start() {
		return new TimeMeasure();
	}
	
	private TimeMeasure() {
		
	}
	
	public void measure(String message) {
		long time = System.currentTimeMillis() - start;
		Log.getInstance().message("[TIME MEASURE] " + message + " (" + time + " ms)");
		// The clock restarts after logging, so the time taken by the log call counts toward the
		// next lap.
		start = System.currentTimeMillis();
	}
	
	

}
