// Stand-in for Google Analytics' StandardExceptionParser (see GoogleAnalytics): a short
// description of an exception: its class, message, the thread and the first frame.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        return throwable.getClass().getSimpleName()
                + (throwable.getMessage() != null ? " (" + throwable.getMessage() + ")" : "")
                + (trace.length > 0 ? " @" + trace[0] : "")
                + " {" + threadName + "}";
    }
}
