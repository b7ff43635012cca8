/*
 * Takes the wall-clock time when withName creates the instance and logs the elapsed milliseconds
 * with the name on each measure call. The start is never reset, so repeated calls report the total
 * time since creation.
 */
package com.pellalix.budget.common.util;

import com.pellalix.budget.common.base.Log;

/**
 * For catching and print to log time intervals
 *
 */
public class Interval {

	private final long start = System.currentTimeMillis();
	private final String name;
	
	public static Interval withName(String name) {
		return new Interval(name);
	}
	
	private Interval(String name) {
		this.name = name;
	}
	
	public void measure() {
		long time = System.currentTimeMillis() - start;
		Log.getInstance().message(name + ": " + time + " ms");
	}
}
