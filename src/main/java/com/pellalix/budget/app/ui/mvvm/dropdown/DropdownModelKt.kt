/*
 * Factory extensions: a ViewModel creates DropdownModels, optionally with their items tied to an
 * entity, and a Spinner creates its binding to such a model.
 */
@file:JvmName("DropdownModelKt")

package com.pellalix.budget.app.ui.mvvm.dropdown

import android.widget.Spinner

import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.mvvm.viewmodel.ViewModel

fun <T> ViewModel.dropdownModel(): DropdownModel<T> {
    return DropdownModel(this)
}

fun <T> ViewModel.dropdownModel(items: Entity<List<T>>): DropdownModel<T> {
    val model = dropdownModel<T>()
    model.items.setAs(items)
    return model
}

fun <T> Spinner.dropdownBinding(dropdown: DropdownModel<T>, viewAdapter: ItemViewAdapter<T>): Binding {
    return DropdownModelBinding(this, dropdown, viewAdapter)
}

/**
 * The T : SimpleDropdownItem bound is what lets this overload supply SimpleDropdownItemViewAdapter
 * as the default.
 */
fun <T : SimpleDropdownItem> Spinner.dropdownBinding(dropdown: DropdownModel<T>): Binding {
    return DropdownModelBinding(this, dropdown, SimpleDropdownItemViewAdapter())
}
