/*
 * Contract for anything that can handle a back press; true means handled.
 */
package com.pellalix.budget.mvvm

interface BackNavigationHandler {

    fun onBackPressed(): Boolean

}
