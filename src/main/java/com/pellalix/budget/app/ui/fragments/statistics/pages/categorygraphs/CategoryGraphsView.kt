/*
 * Binds the category graphs layout to its view model by driving the list from the view model's
 * navigator, with item views made by the app view factory. A private style adapter looks at each
 * row's neighbours and shows spacing only at the edges of a run of graph item rows, so a group of
 * graphs is padded as one block.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.item.GraphItemViewModel
import com.pellalix.budget.mvvm.appViewFactory
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding
import net.dalronix.core.android.viewmodel.style.list.BasicListItemStyleAdapter
import net.dalronix.core.mvvm.viewmodel.ViewModel

class CategoryGraphsView : AndroidView<CategoryGraphsViewModel>() {

    override var layoutResId: Int? = R.layout.statistics_category_graphs

    /**
     * Gets the previous and next view models around each row, which lets spacing depend on
     * position within the list.
     */
    private class StyleAdapter : BasicListItemStyleAdapter {

        override fun applyViewStyle(
            view: View,
            previous: ViewModel?,
            current: ViewModel,
            next: ViewModel?,
        ) {
            // Rows backed by any other view model type are left as they are.
            if (current is GraphItemViewModel) {
                // In a list of drawer, graph A, graph B and add button, A shows its top space and
                // hides its bottom one, while B hides top and shows bottom; a lone graph item
                // shows both.
                val isBottomSpace = next !is GraphItemViewModel
                val isTopSpace = previous !is GraphItemViewModel
                view.findViewById<View>(R.id.topSpace).apply {
                    visibility = if (isTopSpace) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                view.findViewById<View>(R.id.bottomSpace).apply {
                    visibility = if (isBottomSpace) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }
    }

    override fun onBindView(view: View, viewModel: CategoryGraphsViewModel) {
        + view.findViewById<RecyclerView>(R.id.categoryGraphsList).listNavigatorBinding(
            navigator = viewModel.navigator,
            viewFactory = appViewFactory,
            styleAdapter = StyleAdapter()
        )
        // Lays the rows out as one vertical column.
        view.findViewById<RecyclerView>(R.id.categoryGraphsList).layoutManager =
            LinearLayoutManager(view.context)
    }

}
