/*
 * Descriptor keyed on the Android Activity class, for resolving an Activity from a provider.
 */
@file:JvmName("GlobalUiDescriptorsKt")

package com.pellalix.budget.mvvm

import android.app.Activity
import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor

val activityDescriptor: Descriptor<Activity> = createDescriptor(Activity::class)
