/*
 * Extension builders for SwitchBinding; the one-argument form passes the same Property as source
 * and sink, so toggles write straight back into the value driving the button.
 */
@file:JvmName("SwitchBindingKt")

package com.pellalix.budget.app.ui.mvvm.bindings

import android.widget.CompoundButton

import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.UpdateEntity
import net.dalronix.core.component.entity.entities.Property

fun CompoundButton.switchBinding(
    target: Property<Boolean>,
): Binding = SwitchBinding(this, target, target)

fun CompoundButton.switchBinding(
    target: Property<Boolean>,
    onChanged: UpdateEntity<Boolean>
): Binding = SwitchBinding(this, target, onChanged)
