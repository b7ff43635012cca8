/*
 * Descriptor key under which the Android Context instance is registered and later looked up.
 */
package com.pellalix.budget.app.system.component

import android.content.Context

import net.dalronix.core.component.di.createDescriptor

val androidContextDescriptor = createDescriptor<Context>()
