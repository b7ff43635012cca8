/*
 * Wraps actions so that exceptions become the app's remote or database exception types, or are
 * logged, or go to a UI component. Only java.lang.Exception is caught; Errors and other Throwables
 * propagate unchanged.
 */
@file:JvmName("ExceptionExtensionsKt")

package com.pellalix.budget.utils.extensions

import com.pellalix.budget.app.system.components.ui.BaseUiComponent
import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.common.base.logWarning
import com.pellalix.budget.databaseservices.ex.DatabaseException
import com.pellalix.budget.databaseservices.impl.DataService

fun <T> execOrThrowRemoteException(action: () -> T): T {
    try {
        return action.invoke()
    } catch (e: java.lang.Exception) {
        throw RemoteException.from(e)
    }
}

fun <T> execOrReturn(action: () -> T, defaultValue: T): T {
    try {
        return action.invoke()
    } catch (e: java.lang.Exception) {
        RemoteException.from(e)
        return defaultValue
    }
}

fun <T> DataService.execDatabaseAction(action: () -> T): T {
    try {
        return action.invoke()
    } catch (e: java.lang.Exception) {
        throw DatabaseException.from(e)
    }
}

fun <T> DataService.execDatabaseActionAndCommit(action: () -> T): T {
    try {
        // Commit happens only after the action succeeds. Any exception, including one thrown by
        // commit, rolls the transaction back before being rethrown as a DatabaseException.
        val result = action.invoke()
        db.commit()
        return result
    } catch (e: java.lang.Exception) {
        db.rollback()
        throw DatabaseException.from(e)
    }
}

internal inline fun BaseUiComponent.doSafe(action: () -> Unit) {
    try {
        action.invoke()
    } catch (e: java.lang.Exception) {
        // The exception is handled by the component and not rethrown.
        handleException(e)
    }
}

inline fun doSafeSilently(action: () -> Unit) {
    try {
        action.invoke()
    } catch (e: java.lang.Exception) {
        logWarning(e)
    }
}
