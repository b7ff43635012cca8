/*
 * Fills a ViewGroup from a list entity. On every emission, enough children built from itemLayout
 * are made ready, and then the child at each index is passed to itemBinding with its item and
 * index. Children are cast to ViewType without a check.
 */
package com.pellalix.budget.app.ui.mvvm.bindings

import android.view.View
import android.view.ViewGroup

import com.pellalix.budget.app.utils.view.ViewGroupUtils

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel

class LayoutListBinding<E, ViewType : View>(
    private val viewGroup: ViewGroup,
    private val itemLayout: Int,
    private val target: Entity<List<E>>,
    private val itemBinding: (ViewType, E, Int) -> Unit
) : Binding() {
    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        target.subscribe { items ->
            ViewGroupUtils.expandCapacity(viewGroup, items.size, itemLayout, false)
            items.withIndex().forEach { (index, value) ->
                val view = viewGroup.getChildAt(index) as ViewType
                itemBinding(view, value, index)
            }
        }
    }
}
