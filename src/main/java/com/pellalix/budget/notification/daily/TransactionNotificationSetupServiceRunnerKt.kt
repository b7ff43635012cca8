/*
 * Holds the shared logger that the reminder setup runner writes progress to.
 */
@file:JvmName("TransactionNotificationSetupServiceRunnerKt")

package com.pellalix.budget.notification.daily

import com.pellalix.budget.common.base.MessageLogger

internal val messageLogger = MessageLogger.get("TransactionNotificationSetupService")
