/*
 * Kotlin extensions that reach the application component from an Android context or a fragment,
 * delegating to ApplicationContext.
 */
@file:JvmName("ApplicationComponentKt")

package com.pellalix.budget.app.system.component

import android.content.Context

import androidx.fragment.app.Fragment

import com.pellalix.budget.app.system.ApplicationContext

fun Context.getComponent(): ApplicationComponent {
    return ApplicationContext.getComponent(this)
}

val Context.component: ApplicationComponent
    @JvmName("component")
    get() = getComponent()

/**
 * Throws if the fragment has no context, because of the non-null assertion. It returns the same
 * component, typed as the framework context.
 */
fun Fragment.getComponent(): net.dalronix.core.component.context.Context {
    return context!!.getComponent()
}
