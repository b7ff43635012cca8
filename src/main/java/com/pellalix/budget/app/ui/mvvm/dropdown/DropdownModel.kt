package com.pellalix.budget.app.ui.mvvm.dropdown

import net.dalronix.core.base.collections.wrapLists
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.filterNotNull
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.onNext
import net.dalronix.core.mvvm.viewmodel.ViewModel

class DropdownModel<T>(parent: ViewModel) : ViewModel(parent) {

    val items: Property<List<T>> = value(emptyList())

    val selectedItem: Property<T?> = value(null)

    val showPleaseSelectItem: Property<Boolean> = value(false)

    /**
     * Example: with the flag true, items [A, B] become [PleaseSelect, A, B]; with the flag false
     * they stay [A, B].
     */
    internal val dropdownItems: Property<List<Any>> = value<List<Any>>().setAs(merge(showPleaseSelectItem, items).map {
        if (it.first) {
            wrapLists(listOf(PleaseSelect), it.second as List<Any>)
        } else {
            it.second as List<Any>
        }
    })

    init {
        // keep the selection valid when the items or the "please select" flag change
        merge(items, showPleaseSelectItem).onNext {
            val currentItem = selectedItem.get()
            val newItems = it.first
            val showPleaseSelect = it.second
            // A selection missing from the new list is dropped. It is cleared when PleaseSelect is
            // shown, otherwise set to the first item, or to null for an empty list.
            if (currentItem == null || currentItem !in newItems) {
                if (showPleaseSelect) {
                    selectedItem.set(null)
                } else {
                    selectedItem.set(newItems.getOrNull(0))
                }
            }
        }
        // Checked against the combined list: a null or missing selection is reset to that list's
        // first entry, and to null when that entry is PleaseSelect or the list is empty.
        merge(dropdownItems, selectedItem).onNext {
            if (it.second != null && it.first.contains(it.second as Any)) {
                // no selection change
            } else if (it.second != null || it.first.firstOrNull() != PleaseSelect) {
                selectedItem.set(it.first.getOrNull(0)?.takeIf { item -> item != PleaseSelect } as? T)
            }
        }
    }

    /**
     * Does nothing if items is unset or nothing matches; the first match wins.
     */
    fun setSelectedItem(selectionFilter: (T) -> Boolean) {
        items.doIfSet {
            it.firstOrNull(selectionFilter)?.let {
                selectedItem.set(it)
            }
        }
    }

    /**
     * Emits only non-null selections.
     */
    fun observeSelectedItemNotNull(): Entity<T> {
        return selectedItem.filterNotNull()
    }

}
