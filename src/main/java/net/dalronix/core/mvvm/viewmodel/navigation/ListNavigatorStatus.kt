package net.dalronix.core.mvvm.viewmodel.navigation

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Status of a [ListNavigator]: the models shown, and whether any model is held back.
 */
data class ListNavigatorStatus(
    val visible: List<ViewModel>,
    val hasHidden: Boolean,
)

/**
 * Status of a [ListRecyclerNavigator]: the count of items shown, and whether any item is held
 * back.
 */
data class ListRecyclerNavigatorStatus(
    val size: Int,
    val hasHidden: Boolean,
)

fun Entity<ListNavigatorStatus>.hasHidden(): Entity<Boolean> = map { it.hasHidden }

fun Entity<ListNavigatorStatus>.visible(): Entity<List<ViewModel>> = map { it.visible }

@JvmName("recyclerHasHidden")
fun Entity<ListRecyclerNavigatorStatus>.hasHidden(): Entity<Boolean> = map { it.hasHidden }
