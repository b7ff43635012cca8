/*
 * Lazy value that runs init on the first read of value, caches the result and from then on reports
 * itself initialized.
 */
package com.pellalix.budget.app.ui.widget.utils

internal class InlineLazy<T>(val init: () -> T) : Lazy<T> {

    private var needInit = true
    private var actualValue: T? = null

    override val value: T
        get() {
            if (needInit) {
                actualValue = init()
                needInit = false
            }
            return actualValue!!
        }

    override fun isInitialized(): Boolean = !needInit

}
