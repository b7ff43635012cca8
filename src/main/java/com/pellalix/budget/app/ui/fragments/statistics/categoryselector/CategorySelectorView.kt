/*
 * Android view for the category selector, built from the category_selector layout. It binds the
 * view model's pages navigator to a ViewPager, with appViewFactory creating each page's view, and
 * links a TabLayout to that pager. PageTitleFactory supplies the tab titles by mapping a page
 * position to the transaction type at the same index in the view model's types list.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.pellalix.budget.R
import com.pellalix.budget.mvvm.appViewFactory
import com.google.android.material.tabs.TabLayout
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.pagerNavigatorBinding
import net.dalronix.core.android.viewmodel.listadapters.TitleFactory
import net.dalronix.core.mvvm.viewmodel.ViewModel

class CategorySelectorView : AndroidView<CategorySelectorViewModel>() {

    override var layoutResId: Int? = R.layout.category_selector

    override fun onBindView(view: View, viewModel: CategorySelectorViewModel) {
        val categorySelectorPages = view.findViewById<ViewPager>(R.id.categorySelectorPages)
        +categorySelectorPages.pagerNavigatorBinding(viewModel.pages, appViewFactory, PageTitleFactory(viewModel))
        val tabs = view.findViewById<TabLayout>(R.id.categorySelectorTabs)
        // The tabs take their count and titles from the pager's adapter, so the pager binding
        // above has to be set up first.
        tabs.setupWithViewPager(view.findViewById(R.id.categorySelectorPages))
    }

    private class PageTitleFactory(val parent: CategorySelectorViewModel) : TitleFactory {

        override fun getItemTitle(context: Context, viewModel: ViewModel, position: Int): String {
            // This relies on pages being built from types in the same order: position 0 is
            // Expenses and position 1 is Incomes.
            val title = parent.types[position]
            return title.getName(context)
        }
    }
}
