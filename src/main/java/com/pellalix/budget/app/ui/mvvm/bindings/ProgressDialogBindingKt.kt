/*
 * Builds a ProgressDialogBinding from a view's context, taking the message as nothing, a string
 * resource or a literal string, and falling back to the Progress_PleaseWait resource.
 */
@file:JvmName("ProgressDialogBindingKt")

package com.pellalix.budget.app.ui.mvvm.bindings

import android.view.View

import com.pellalix.budget.R

import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity

fun View.progressDialogBinding(
    source: Entity<Boolean>,
    cancellable: Boolean = false,
): Binding = ProgressDialogBinding(context, source, context.getString(R.string.Progress_PleaseWait), cancellable)

/**
 * The resource id is turned into text once, when the binding is built, not on each show.
 */
fun View.progressDialogBinding(
    source: Entity<Boolean>,
    stringRes: Int = R.string.Progress_PleaseWait,
    cancellable: Boolean = false,
): Binding = ProgressDialogBinding(context, source, context.getString(stringRes), cancellable)

/**
 * The default text is read from the receiver view's context.
 */
fun View.progressDialogBinding(
    source: Entity<Boolean>,
    text: String = context.getString(R.string.Progress_PleaseWait),
    cancellable: Boolean = false,
): Binding = ProgressDialogBinding(context, source, text, cancellable)
