@file:JvmName("SwitchBindingKt")

package com.pellalix.budget.app.ui.mvvm.bindings

import android.widget.CompoundButton

import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.UpdateEntity
import net.dalronix.core.component.entity.entities.Property

/**
 * The property both drives the button and receives its changes, so user toggles update it
 * directly.
 */
fun switchBinding(
    switchCompat: CompoundButton,
    target: Property<Boolean>,
): Binding = SwitchBinding(switchCompat, target, target)

fun switchBinding(
    switchCompat: CompoundButton,
    target: Property<Boolean>,
    onChanged: UpdateEntity<Boolean>
): Binding = SwitchBinding(switchCompat, target, onChanged)
