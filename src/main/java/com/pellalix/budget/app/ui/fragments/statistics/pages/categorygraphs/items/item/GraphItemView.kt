/*
 * Renders one category graph row from a GraphItemViewModel inside the
 * statistics_category_graphs_item_line layout. The color stream tints the circle image, and the
 * name stream becomes the switch label. The switch is bound to isEnabled and onEnableDisableEvent
 * through SwitchBinding, and remove button clicks are sent to onRemoveClick. Everything is wired
 * in onBindView against child views found by id.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.items.item

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.ImageViewCompat
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.mvvm.bindings.SwitchBinding
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.bindings.sendClicksTo
import net.dalronix.core.component.entity.subscribe

class GraphItemView : AndroidView<GraphItemViewModel>() {

    override var layoutResId: Int? = R.layout.statistics_category_graphs_item_line

    override fun onBindView(view: View, viewModel: GraphItemViewModel) {
        viewModel.color.subscribe { color ->
            val circleView = view.findViewById<ImageView>(R.id.circle)
            ImageViewCompat.setImageTintList(circleView, ColorStateList.valueOf(color))
        }
        viewModel.name.subscribe { name ->
            val switchView = view.findViewById<SwitchCompat>(R.id.switchCompat)
            switchView.text = name
        }
        +SwitchBinding(
            view.findViewById(R.id.switchCompat),
            viewModel.isEnabled,
            viewModel.onEnableDisableEvent
        )
        +view.findViewById<ImageView>(R.id.btnRemove).sendClicksTo(viewModel.onRemoveClick)
    }

}
