/*
 * Pads an operation to a minimum duration: start records the time, and finish waits for whatever
 * remains of the requested milliseconds.
 */
package com.pellalix.budget.utils;

import com.pellalix.budget.common.base.Log;

public class TimeTraktor {

    public static TimeTraktor start(long time) {
	return new TimeTraktor(time);
    }

    private final long time;

    private final long start;

    private TimeTraktor(long time) {
	this.time = time;
	this.start = System.currentTimeMillis();
    }

    public void finish() {
	long spent = System.currentTimeMillis() - start;

	// Example: time 500 and 200 ms already spent leave a 300 ms wait; no wait once time has
	// passed.
	spent = this.time - spent;

	if (spent > 0) {
	    synchronized (this) {
		try {
		    this.wait(spent);
		} catch (InterruptedException e) {
		    Log.getInstance().warning(e);
		}
	    }
	}
    }

}
