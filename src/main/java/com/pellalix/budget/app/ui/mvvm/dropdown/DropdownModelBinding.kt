/*
 * Links a Spinner and a DropdownModel in both directions. On bind it installs a DropdownAdapter
 * fed by the model's combined item list, turns each change of list or selection into a spinner
 * position, and registers itself as the listener that writes the user's picks back into the model
 * until unbind clears it.
 */
package com.pellalix.budget.app.ui.mvvm.dropdown

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import kotlin.math.max

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.behavior.mergeWith
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel

internal class DropdownModelBinding<T>(
    private val spinner: Spinner,
    private val model: DropdownModel<T>,
    private val itemAdapter: ItemViewAdapter<T>
) : Binding(), AdapterView.OnItemSelectedListener {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        val adapter = DropdownAdapter(itemAdapter)
        model.dropdownItems.subscribe { items ->
            adapter.setItems(items)
        }
        spinner.adapter = adapter
        model.dropdownItems.mergeWith(model.selectedItem).map { newValues ->
            val selectedItem: Any? = newValues.second
            // A null selection maps to position 0, the marker or the first item; a selection
            // missing from the list also lands on 0 because indexOf gives -1 and max lifts it to
            // 0.
            if (selectedItem == null) 0 else max(0, newValues.first.indexOf(selectedItem))
        }.subscribe { newPosition ->
            if (spinner.selectedItemPosition != newPosition) {
                spinner.setSelection(newPosition)
            }
        }
        spinner.onItemSelectedListener = this
        onUnbind {
            spinner.onItemSelectedListener = null
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        model.dropdownItems.doIfSet { items ->
            when (val selectedItem = items.getOrNull(position)) {
                PleaseSelect, null -> model.selectedItem.set(null)
                else -> @Suppress("UNCHECKED_CAST") model.selectedItem.set(selectedItem as T)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        model.selectedItem.set(null)
    }

}
