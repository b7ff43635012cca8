/*
 * Lazy view lookup that finds a view by id in an Activity, a View or a Fragment's view on the
 * first read of value and caches it. Each lookup constructor builds an init lambda that clears
 * needInit itself, and the getter calls init only while needInit is still set.
 */
package com.pellalix.budget.app.ui.widget.utils

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment

class ViewLazy<V : View> : Lazy<V> {

    private var needInit = true
    private var actualValue: V? = null

    private val init: () -> V?

    override val value: V
        get() {
            if (needInit) {
                actualValue = init()
            }
            // Throws if the lookup gave null, for example an id missing from the hierarchy or a
            // Fragment whose view does not exist yet.
            return actualValue!!
        }

    override fun isInitialized(): Boolean = !needInit

    constructor(activity: Activity, id: Int) {
        init = {
            needInit = false
            activity.findViewById<V?>(id)
        }
    }

    constructor(view: View, id: Int) {
        init = {
            needInit = false
            view.findViewById<V?>(id)
        }
    }

    constructor(fragment: Fragment, id: Int) {
        // stays uninitialized until the fragment has a view
        init = {
            val view = fragment.view
            if (view != null) {
                needInit = false
                view.findViewById(id)
            } else {
                null
            }
        }
    }

    /**
     * Nothing clears needInit here, so this init runs again on every read of value.
     */
    constructor(init: () -> V?) {
        this.init = init
    }

}
