/*
 * Copies each value of a Boolean entity into a view's isSelected flag, so the view's
 * selected-state styling follows the entity.
 */
package com.pellalix.budget.mvvm.menu

import android.view.View
import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel

class MenuItemSelectedBinding(private val source: Entity<Boolean>,
                              private val target: View) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        subscribe(source) {
            target.isSelected = it
        }
    }

}
