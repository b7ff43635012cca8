/*
 * Makes a view act as a selectable option. A Boolean entity either paints the view with the
 * selected color or clears its background. A click sends a fixed item through an event, and the
 * click listener is removed on unbind. typeSelectorBinding is a shortcut for events that carry
 * Unit.
 */
package com.pellalix.budget.mvvm.bindings

import android.view.View
import androidx.core.content.ContextCompat
import com.pellalix.budget.R
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.mvvm.viewmodel.ViewModel

class TypeSelectorBinding<T>(
    val target: View,
    val isSelected: Entity<Boolean>,
    val onClick: Event<T>,
    val itemToSend: T
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        subscribe(isSelected) {
            if (it) {
                target.setBackgroundColor(ContextCompat.getColor(target.context, R.color.Selected_Blue))
            } else {
                // Setting the background to null removes any background the view had, not only the
                // selection color.
                target.background = null
            }
        }
        target.setOnClickListener {
            onClick.sendEvent(itemToSend)
        }
        onUnbind {
            target.setOnClickListener(null)
        }
    }

}

fun typeSelectorBinding(target: View, isSelected: Entity<Boolean>, onClick: Event<Unit>): Binding {
    return TypeSelectorBinding(target, isSelected, onClick, Unit)
}
