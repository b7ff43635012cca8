/*
 * Property delegate that runs the initializer once on first read; if it throws anything, the
 * throwable goes to RemoteException.handleStatic and the property stays null.
 */
package com.pellalix.budget.utils

import com.pellalix.budget.businessservices.ex.RemoteException
import kotlin.reflect.KProperty

class SafeLazy<T : Any?>(private val init: () -> T?) {

    private val value: T? by lazy {
        try {
            init()
        } catch (e: Throwable) {
            RemoteException.handleStatic(e)
            null
        }
    }

    operator fun getValue(ref: Any?, prop: KProperty<*>): T? {
        return value
    }

}
