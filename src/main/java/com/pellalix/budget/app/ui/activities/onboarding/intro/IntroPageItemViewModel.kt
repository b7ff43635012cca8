/*
 * Holds the state of one intro page and turns the user's three actions into router calls.
 * createIntroPageItemViewModel fills the properties, and the view reads them. Back passes the page
 * index to the router, skip always completes, and the main button either moves to the next page or
 * completes, depending on buttonMode.
 */
package com.pellalix.budget.app.ui.activities.onboarding.intro

import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class IntroPageItemViewModel(context: ViewModelContext) : ViewModel(context) {

    private val router = inject<IntroPageItemRouter>()

    val index: Property<Int> = value<Int>()

    val total: Property<Int> = value<Int>()

    val imageRes: Property<Int> = value<Int>()

    val titleRes: Property<Int> = value<Int>()

    val descriptionRes: Property<Int> = value<Int>()

    val isBackButtonVisible: Property<Boolean> = value<Boolean>()

    val buttonMode: Property<ButtonMode> = value<ButtonMode>()

    val onBackPressed: GenericEvent = genericEvent {
        // The router receives the current page's index, not the index of the page to go back to.
        router.goBack(index.get())
    }

    val onSkipPressed: GenericEvent = genericEvent {
        router.complete()
    }

    val onClickButton: GenericEvent = genericEvent {
        when (buttonMode.get()) {
            ButtonMode.Continue -> router.goNext()
            ButtonMode.Start -> router.complete()
        }
    }

}
