/*
 * Binds one row of the category list to its item view model. It sets the name text and picks a
 * typeface from the row's CategorySelectorType. The expand/collapse button is shown only for
 * expandable rows, and its icon follows the expanded state. A start indent grows with the row's
 * level. Clicks on the button and on the whole row go to the view model's two click handlers.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.item

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list.CategorySelectorType
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.android.viewmodel.bindings.setTextFrom
import net.dalronix.core.android.viewmodel.bindings.setVisibleGoneFrom
import net.dalronix.core.component.entity.subscribe

class CategorySelectorItemView : AndroidView<CategorySelectorItemViewModel>() {

    override var layoutResId: Int? = R.layout.category_selector_item_view

    override fun onBindView(view: View, viewModel: CategorySelectorItemViewModel) {

        +view.findViewById<TextView>(R.id.categoryName)
                .setTextFrom(viewModel.name)

        viewModel.type.subscribe {
            // This when is used as an expression without an else branch, so it must list every
            // CategorySelectorType case.
            val typeface = when (it) {
                CategorySelectorType.Group -> TYPEFACE_GROUP
                CategorySelectorType.OnlyDirect -> TYPEFACE_DIRECT
                CategorySelectorType.Normal -> TYPEFACE_NORMAL
            }
            view.findViewById<TextView>(R.id.categoryName).typeface = typeface
        }

        +view.findViewById<ImageView>(R.id.expandCollapseBtn)
                .setVisibleGoneFrom(viewModel.isExpandable)
        +view.findViewById<ImageView>(R.id.expandCollapseBtn)
                .sendClicksTo(viewModel.onClickExpandCollapse)

        viewModel.isExpanded.subscribe { isExpanded ->
            view.findViewById<ImageView>(R.id.expandCollapseBtn)
                    .setImageResource(if (isExpanded) R.drawable.ic_expand_less_black_24dp else R.drawable.ic_expand_more_black_24dp)
        }

        viewModel.level.subscribe { level ->
            val levelMargin = level * view.resources.getDimensionPixelSize(R.dimen.Planning_Table_LevelSpacing)
            view.findViewById<View>(R.id.startSpacing).layoutParams.width = levelMargin
            // Changing the layoutParams width alone does not re-measure the spacer, so the view
            // asks for a new layout pass.
            view.findViewById<View>(R.id.startSpacing).requestLayout()
        }
        +view.findViewById<LinearLayout>(R.id.categorySelectorView)
                .sendClicksTo(viewModel.onClickItem)
    }
}
