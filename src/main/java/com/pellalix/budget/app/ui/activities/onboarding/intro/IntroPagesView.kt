/*
 * Binds the intro pager screen to its view model. The ViewPager shows the model's page list, and
 * the model's next and previous events move the pager one page, with animation. Back navigation
 * runs through a lambda that the view installs on the model and clears on unbind, so the pager's
 * current item decides which page is shown.
 */
package com.pellalix.budget.app.ui.activities.onboarding.intro

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.pellalix.budget.R
import com.pellalix.budget.mvvm.appViewFactory
import com.pellalix.budget.utils.extensions.hideSoftInput
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.pagerNavigatorBinding
import net.dalronix.core.component.entity.subscribe

class IntroPagesView : AndroidView<IntroPagesViewModel>() {

    override var layoutResId: Int? = R.layout.intro_pages

    override fun onBindView(view: View, viewModel: IntroPagesViewModel) {
        view.findViewById<ViewPager>(R.id.introPages).let { viewPager ->
            +viewPager.pagerNavigatorBinding(viewModel.pages, appViewFactory)
        }
        viewModel.onNavigatePreviousPage.subscribe {
            // On the first page there is nothing to step back to, so the model is asked to leave
            // the intro instead. For example, currentItem 2 goes to 1, while currentItem 0 calls
            // onBackFromFirstPage.
            if (view.findViewById<ViewPager>(R.id.introPages).currentItem > 0) {
                view.findViewById<ViewPager>(R.id.introPages).setCurrentItem(
                    view.findViewById<ViewPager>(R.id.introPages).currentItem - 1, true)
            } else {
                viewModel.onBackFromFirstPage()
            }
        }
        viewModel.onNavigateNextPage.subscribe {
            view.findViewById<ViewPager>(R.id.introPages).setCurrentItem(
                view.findViewById<ViewPager>(R.id.introPages).currentItem + 1, true)
        }
        // Back press moves to the previous page; returns false on the first page
        viewModel.onBackPressed = {
            if (view.findViewById<ViewPager>(R.id.introPages).currentItem > 0) {
                view.findViewById<ViewPager>(R.id.introPages).setCurrentItem(
                    view.findViewById<ViewPager>(R.id.introPages).currentItem - 1, true)
                true
            } else {
                false
            }
        }
        // Clearing the lambda makes the model's onBackPressed report false once this view is
        // unbound, instead of calling into this view.
        onUnbind {
            viewModel.onBackPressed = null
        }
        viewModel.doOnFocused {
            view.hideSoftInput()
        }
    }

}
