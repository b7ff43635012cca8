/*
 * Uncaught exception handler whose callback ignores the thread and exception.
 */
package com.pellalix.budget.common.base;

public class StubUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
    }
}
