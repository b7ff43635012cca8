/*
 * View model for the bonus-days-added popup: it holds the granted day count as an observable
 * property and closes itself with a fade when dismissed.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.bonusdays

import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition

class BonusDaysAddedViewModel(
    context: ViewModelContext,
    countBonusDays: Int,
) : ViewModel(context) {

    /**
     * The property is set once from the constructor argument, and nothing in this class changes it
     * afterwards.
     */
    val bonusDays: Property<Int> = value(countBonusDays)

    fun onCloseClick() {
        closeSelf(BasicTransition.Fade)
    }

}
