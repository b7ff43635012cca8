/*
 * Converts durations to milliseconds, building each unit from the next smaller one, with a year
 * fixed at 365 days, so years(1) is 31,536,000,000 ms; the multiplications are not checked for
 * overflow.
 */
package com.pellalix.budget.common.util;

public class TimeUnits {
	
	public static long years(long years) {
		return days(365) * years; 
	}
	
	public static long days(long days) {
		return hours(24) * days;
	}
	
	public static long hours(long hours) {
		return minutes(60) * hours;
	}
	
	public static long minutes(long minutes) {
		return seconds(60)*minutes;
	}
	
	public static long seconds(long seconds) {
		return seconds*1000;
	}
	
	public static long minutesSeconds(long minutes, long seconds) {
		// For example, minutesSeconds(1, 30) is 60000 plus 30000, which is 90000 ms.
		return minutes(minutes) + seconds(seconds);
	}
	
	public static long hoursMinutesSeconds(long hours, long minutes, long seconds) {
		return hours(hours) + minutes(minutes) + seconds(seconds);
	}
	
}
