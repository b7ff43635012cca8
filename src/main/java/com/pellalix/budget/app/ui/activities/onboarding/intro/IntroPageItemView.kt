/*
 * Binds the intro page layout to an IntroPageItemViewModel. The back, skip and main buttons
 * forward their clicks to the view model's events. The image, title, description, page dots and
 * main button label are updated through subscriptions to its properties. The back button is set
 * gone whenever isBackButtonVisible is false.
 */
package com.pellalix.budget.app.ui.activities.onboarding.intro

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe

class IntroPageItemView : AndroidView<IntroPageItemViewModel>() {

    override var layoutResId: Int? = R.layout.intro_page_item

    override fun onBindView(view: View, viewModel: IntroPageItemViewModel) {

        +(view.findViewById<ImageView>(R.id.btnBack) setVisibleGoneFrom viewModel.isBackButtonVisible)
        +(view.findViewById<ImageView>(R.id.btnBack) sendClicksTo viewModel.onBackPressed)
        +(view.findViewById<TextView>(R.id.btnSkip) sendClicksTo viewModel.onSkipPressed)

        viewModel.imageRes subscribe { view.findViewById<ImageView>(R.id.image).setImageResource(it) }
        viewModel.titleRes subscribe { view.findViewById<TextView>(R.id.title).setText(it) }
        viewModel.descriptionRes subscribe { view.findViewById<TextView>(R.id.description).setText(it) }

        view.findViewById<ImageView>(R.id.pageIndicator1).asPageIndicator(0, viewModel.index)
        view.findViewById<ImageView>(R.id.pageIndicator2).asPageIndicator(1, viewModel.index)
        view.findViewById<ImageView>(R.id.pageIndicator3).asPageIndicator(2, viewModel.index)

        +(view.findViewById<TextView>(R.id.btnNextStart) sendClicksTo viewModel.onClickButton)
        viewModel.buttonMode subscribe {
            view.findViewById<TextView>(R.id.btnNextStart).setText(
                when (it!!) {
                    ButtonMode.Continue -> R.string.Onboarding_IntroBtn_Continue
                    ButtonMode.Start -> R.string.Onboarding_IntroBtn_Start
                }
            )
        }

    }

    /**
     * Each dot has a fixed position and follows the page's index property. On page index 1, for
     * example, the second dot gets the selected drawable and the other two get the plain one. With
     * only three dots wired, an index of 3 or more selects none.
     */
    private fun ImageView.asPageIndicator(index: Int, indexOf: Entity<Int>) {
        indexOf subscribe {
            val drawableId = if (index == it) {
                R.drawable.ic_onboarding_intro_pages_indicator_selected
            } else {
                R.drawable.ic_onboarding_intro_pages_indicator
            }
            this.setImageResource(drawableId)
        }
    }

}
