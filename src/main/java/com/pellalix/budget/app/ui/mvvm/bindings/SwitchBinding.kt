/*
 * Keeps a CompoundButton's checked state in step with a Boolean entity and reports toggles through
 * an UpdateEntity. Values flow from the entity into the button, and the checked-change listener
 * sends new states out until unbind removes it.
 */
package com.pellalix.budget.app.ui.mvvm.bindings

import android.widget.CompoundButton

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.UpdateEntity
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel

class SwitchBinding(
    private val compoundButton: CompoundButton,
    private val target: Entity<Boolean>,
    private val onChange: UpdateEntity<Boolean>
) : Binding(), CompoundButton.OnCheckedChangeListener {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        target.subscribe {
            if (it != compoundButton.isChecked) {
                compoundButton.isChecked = it
            }
        }
        // Attached after subscribing, so a value the subscription delivers at once is not sent
        // back through onChange.
        compoundButton.setOnCheckedChangeListener(this)
        onUnbind {
            compoundButton.setOnCheckedChangeListener(null)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        onChange.update(isChecked)
    }
}
