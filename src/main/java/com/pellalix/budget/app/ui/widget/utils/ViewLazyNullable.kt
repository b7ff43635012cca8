/*
 * Lazy view lookup that works like ViewLazy, except that value may be null: a missing view comes
 * back as null instead of throwing.
 */
package com.pellalix.budget.app.ui.widget.utils

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment

class ViewLazyNullable<V : View> : Lazy<V?> {

    private var needInit = true
    private var actualValue: V? = null

    private val init: () -> V?

    override val value: V?
        get() {
            if (needInit) {
                actualValue = init()
            }
            // A null here stays cached for the Activity and View constructors, because their
            // lambdas clear needInit whatever the lookup returns.
            return actualValue
        }

    override fun isInitialized(): Boolean = !needInit

    constructor(activity: Activity, id: Int) {
        init = {
            needInit = false
            activity.findViewById(id)
        }
    }

    constructor(view: View, id: Int) {
        init = {
            needInit = false
            view.findViewById(id)
        }
    }

    /**
     * While the fragment has no view, init returns null and leaves needInit set, so each later
     * read of value tries the lookup again.
     */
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
     * With a custom init, needInit stays set and init runs on every read.
     */
    constructor(init: () -> V?) {
        this.init = init
    }

}
