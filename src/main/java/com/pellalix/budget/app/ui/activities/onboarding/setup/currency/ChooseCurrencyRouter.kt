/*
 * Navigation callbacks that the currency step's view model calls on back and next clicks.
 */
package com.pellalix.budget.app.ui.activities.onboarding.setup.currency

interface ChooseCurrencyRouter {

    fun currencyGoBack()

    fun currencyGoForward()

}
