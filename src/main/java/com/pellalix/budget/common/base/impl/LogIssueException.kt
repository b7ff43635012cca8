/*
 * An exception type that carries an issue description, so LogImpl can record the description as a
 * Crashlytics report.
 */
package com.pellalix.budget.common.base.impl

class LogIssueException(message: String) : Exception(message)
