/*
 * Connects one bottom-menu button to its view model. A tap anywhere on the root row calls onClick,
 * and the selection entity sets the selected state of both the icon and the label.
 */
package com.pellalix.budget.mvvm.menu.bottom

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pellalix.budget.mvvm.menu.RootNavigationItem
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel

internal class ButtonBinding(
    val root: View,
    val icon: ImageView,
    val text: TextView,
    val item: RootNavigationItem?,
    val onClick: () -> Unit,
    val isSelected: Entity<Boolean>
) : Binding() {
    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        root.setOnClickListener { onClick() }
        // The icon and the label take the same selected value, so their state-list drawables and
        // colors switch together.
        isSelected.subscribe {
            icon.isSelected = it
            text.isSelected = it
        }
    }
}
