/*
 * Runs the given runnable on one background thread, started by the constructor, each time run() is
 * requested. Several run() calls before the thread reacts merge into one execution because needRun
 * is a flag. recycle ends the loop.
 */
package com.pellalix.budget.utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class RunnableExecutor {

    private final AtomicBoolean isAlive = new AtomicBoolean(false);
    private final AtomicBoolean needRun = new AtomicBoolean(false);
    private final Object lock = new Object();
    private final Object pauseLock = new Object();

    private final Runnable executorRunnable = new Runnable() {
	@Override
	public void run() {
	    while (isAlive.get()) {

		if (needRun.get()) {
		    // Cleared before running, so a run() arriving during execution causes another pass.
		    needRun.set(false);
		    runnable.run();
		}

		synchronized (pauseLock) {
		    // With pauseTime 1000, passes start at most about once per second.
		    if (pauseTime > 0) {
			try {
			    pauseLock.wait(pauseTime);
			} catch (InterruptedException e) {
			}
		    }
		}

		synchronized (lock) {
		    // Checked under the lock that run() also holds, so a request cannot slip in between
		    // the check and the wait.
		    if (isAlive.get() && !needRun.get()) {
			try {
			    lock.wait();
			} catch (InterruptedException e) {
			}
		    }


		}
	    }
	}
    };
    private final Runnable runnable;
    private final long pauseTime;
    private final Thread thread;

    public RunnableExecutor(Runnable runnable, long pauseTime) {
	this.runnable = runnable;
	this.pauseTime = pauseTime;

	this.thread = new Thread(executorRunnable);
	isAlive.set(true);
	thread.start();
    }

    public RunnableExecutor(Runnable runnable) {
	this(runnable, 0);
    }

    public void run() {
	synchronized (lock) {
	    needRun.set(true);
	    lock.notifyAll();
	}
    }

    public void recycle() {
	isAlive.set(false);
	needRun.set(false);
	// The interrupt wakes either wait; the loop then sees isAlive false and exits.
	thread.interrupt();
    }
}
