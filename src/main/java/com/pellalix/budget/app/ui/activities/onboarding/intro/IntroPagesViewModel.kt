/*
 * Holds the three intro pages and turns their navigation requests into pager events for the bound
 * view or exits through the injected IntroRouter. It registers itself as the IntroPageItemRouter
 * in its provider and also passes itself to each page, which is how the pages call back here.
 */
package com.pellalix.budget.app.ui.activities.onboarding.intro

import com.pellalix.budget.R
import com.pellalix.budget.mvvm.BackNavigationHandler
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class IntroPagesViewModel(context: ViewModelContext) : ViewModel(context), IntroPageItemRouter,
    BackNavigationHandler {

    private val router: IntroRouter = inject()

    val pages = listNavigator()

    val onNavigateNextPage = genericEvent()

    val onNavigatePreviousPage = genericEvent()

    init {
        provider.addInstance(IntroPageItemRouter::class, this)
        pages.set(
            listOf(
                createIntroPageItemViewModel(this, 0, 3, R.drawable.img_onboarding_intro_01, R.string.Onboarding_Intro01_Title, R.string.Onboarding_Intro01_Description),
                createIntroPageItemViewModel(this, 1, 3, R.drawable.img_onboarding_intro_02, R.string.Onboarding_Intro02_Title, R.string.Onboarding_Intro02_Description),
                createIntroPageItemViewModel(this, 2, 3, R.drawable.img_onboarding_intro_03, R.string.Onboarding_Intro03_Title, R.string.Onboarding_Intro03_Description)
            )
        )
    }

    var onBackPressed: (() -> Boolean)? = null

    fun onBackFromFirstPage() {
        router.onIntroBackClosed()
    }

    override fun goBack(index: Int) {
        // Index 0 leaves the intro through the router without consulting the pager. Any other
        // index relies on the bound view to step back one page.
        if (index == 0) {
            router.onIntroBackClosed()
        } else {
            onNavigatePreviousPage.sendEvent()
        }
    }

    override fun complete() {
        router.onIntroFinished()
    }

    override fun goNext() {
        onNavigateNextPage.sendEvent()
    }

    override fun onBackPressed(): Boolean {
        // With no view bound the lambda is null, so the press is reported as not handled.
        return onBackPressed?.invoke() ?: false
    }

}
