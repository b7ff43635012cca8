/*
 * Top-level wrappers pass warnings, issue alerts and messages on to the Log singleton and do
 * nothing when getInstance() returns null.
 */
package com.pellalix.budget.common.base

/**
 * Top-level variant of {@link Log}
 */

fun logWarning(e: Throwable) {
    Log.getInstance()?.warning(e)
}

fun logWarning(msg: String) {
    Log.getInstance()?.warning(msg)
}

fun logIssueAlert(issueDescription: String) {
    Log.getInstance()?.issueAlert(issueDescription)
}

fun logMessage(msg: String) {
    Log.getInstance()?.message(msg)
}
