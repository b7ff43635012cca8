/*
 * Wraps an initializer in an InlineLazy so it runs on first read.
 */
@file:JvmName("InlineLazyKt")

package com.pellalix.budget.app.ui.widget.utils

fun <T> inlineLazy(initializer: () -> T): Lazy<T> {
    return InlineLazy(initializer)
}
