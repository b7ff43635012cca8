/*
 * Gives a component Context a main-thread coroutine scope whose lifetime follows that context's
 * lifecycle.
 */
@file:JvmName("CoroutineExtensionsKt")

package com.pellalix.budget.utils.coroutines

import kotlinx.coroutines.CoroutineScope

import net.dalronix.core.component.context.Context

fun Context.createCoroutineScope(): CoroutineScope {
    return ComponentCoroutineScope(this)
}
