/*
 * Builds Google Analytics exception descriptions from the standard parser's short description,
 * with the throwable's full stack trace appended after a colon so each report carries every frame.
 */
package com.pellalix.budget.common.base;

import android.content.Context;

import com.google.android.gms.analytics.StandardExceptionParser;

import java.util.Collection;

public class GoogleAnalyticsExceptionParser extends StandardExceptionParser {

    public GoogleAnalyticsExceptionParser(Context context, Collection<String> additionalPackages) {
        super(context, additionalPackages);
    }

    @Override
    public String getDescription(String threadName, Throwable throwable) {
        return super.getDescription(threadName, throwable) + ": " + android.util.Log.getStackTraceString(throwable);
    }
}
