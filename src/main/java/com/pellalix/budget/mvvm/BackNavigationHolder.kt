/*
 * Keeps back handlers newest-first, because each registration is inserted at index 0, and stops at
 * the first handler that consumes the press.
 */
package com.pellalix.budget.mvvm

class BackNavigationHolder {

    private val handlers = mutableListOf<BackNavigationHandler>()

    fun registerHandler(handler: BackNavigationHandler) {
        handlers.add(0, handler)
    }

    fun releaseHandler(handler: BackNavigationHandler) {
        handlers.remove(handler)
    }

    fun handleBackButton(): Boolean {
        for (handler in handlers) {
            if (handler.onBackPressed()) {
                return true
            }
        }
        // False means no handler consumed the press, and that includes an empty list.
        return false
    }

}
