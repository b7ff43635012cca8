/*
 * Binds the category selector list view model to its layout. The navigator feeds a RecyclerView
 * through the app view factory, and that RecyclerView gets a linear layout and a basic divider
 * between rows.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.ui.setListDividerItemDecoration
import com.pellalix.budget.mvvm.appViewFactory
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding

class CategorySelectorListView : AndroidView<CategorySelectorListViewModel>() {

    override var layoutResId: Int? = R.layout.category_selector_list_view

    override fun onBindView(view: View, viewModel: CategorySelectorListViewModel) {
        +listNavigatorBinding(view.findViewById(R.id.categorySelectorListItems), viewModel.navigator, appViewFactory)

        // Both lookups below return the same RecyclerView that the navigator binding uses.
        val layoutList: RecyclerView = view.findViewById(R.id.categorySelectorListItems)
        // A LinearLayoutManager built with only a context lays out rows vertically.
        layoutList.layoutManager = LinearLayoutManager(view.context)

        val dividerList: RecyclerView = view.findViewById(R.id.categorySelectorListItems)
        dividerList.setListDividerItemDecoration(R.drawable.divider_basic)
    }

}
