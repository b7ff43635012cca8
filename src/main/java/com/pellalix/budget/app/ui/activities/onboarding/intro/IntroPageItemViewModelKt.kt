/*
 * Builds an intro page view model in its own ViewModelContext under parent and fills every
 * property from the page data. Start is chosen when index >= total - 1. With total 3, for example,
 * pages 0 and 1 get Continue and page 2 gets Start.
 */
@file:JvmName("IntroPageItemViewModelKt")

package com.pellalix.budget.app.ui.activities.onboarding.intro

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createIntroPageItemViewModel(
    parent: Context,
    index: Int,
    total: Int,
    imageRes: Int,
    titleRes: Int,
    descriptionRes: Int
): IntroPageItemViewModel {
    val context = ViewModelContext(parent, "IntroPageItemViewModel")
    return IntroPageItemViewModel(context).also {
        it.index.set(index)
        it.total.set(total)
        it.imageRes.set(imageRes)
        it.titleRes.set(titleRes)
        it.descriptionRes.set(descriptionRes)
        it.buttonMode.set(
            when {
                index >= total -1 -> ButtonMode.Start
                else -> ButtonMode.Continue
            }
        )
        // Back is shown on every page except the first.
        it.isBackButtonVisible.set(index > 0)
    }
}
