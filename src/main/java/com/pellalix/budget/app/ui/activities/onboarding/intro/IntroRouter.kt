/*
 * Two exits from the intro flow: one when it completes, one when backed out.
 */
package com.pellalix.budget.app.ui.activities.onboarding.intro

interface IntroRouter {

    fun onIntroFinished()

    fun onIntroBackClosed()

}
