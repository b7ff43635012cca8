/*
 * Implements Log by sending warnings to both Logcat and Crashlytics, issue alerts only to
 * Crashlytics, and plain messages only to Logcat under one tag.
 */
package com.pellalix.budget.common.base.impl

import com.pellalix.budget.common.base.Log
import com.pellalix.budget.common.base.Warning
import com.google.firebase.crashlytics.FirebaseCrashlytics

class LogImpl : Log() {

    override fun warning(e: Throwable) {
        android.util.Log.w(LOG_TAG, e)
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /**
     * Wraps the text in a Warning so that string warnings take the same Logcat and Crashlytics
     * path as exceptions.
     */
    override fun warning(msg: String) {
        warning(Warning(msg))
    }

    /**
     * Issue alerts are recorded as non-fatal LogIssueException reports and are not written to
     * Logcat.
     */
    override fun issueAlert(issueDescription: String) {
        FirebaseCrashlytics.getInstance().recordException(LogIssueException(issueDescription))
    }

    override fun message(msg: String) {
        android.util.Log.i(LOG_TAG, msg)
    }

    companion object {
        const val LOG_TAG = "Budget"
    }
}
