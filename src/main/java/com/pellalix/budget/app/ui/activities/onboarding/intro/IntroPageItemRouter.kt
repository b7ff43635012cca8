/*
 * Navigation callbacks the intro page view model invokes for back, next and finish.
 */
package com.pellalix.budget.app.ui.activities.onboarding.intro

interface IntroPageItemRouter {

    fun goBack(index: Int)

    fun goNext()

    fun complete()

}
