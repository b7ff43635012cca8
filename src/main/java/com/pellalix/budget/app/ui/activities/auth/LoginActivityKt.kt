/*
 * Result code that LoginActivity passes to setResult after a successful login, just before it
 * finishes.
 */
@file:JvmName("LoginActivityKt")

package com.pellalix.budget.app.ui.activities.auth

const val RESULT_CODE_LOG_IN = 1277
