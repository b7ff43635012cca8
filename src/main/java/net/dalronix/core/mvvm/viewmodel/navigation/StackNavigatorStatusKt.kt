/*
 * Derives one Entity per field of a StackNavigatorStatus Entity through map, so a caller can
 * follow only progress, the actual or visible model, the size or the stack, rather than the whole
 * status.
 */
package net.dalronix.core.mvvm.viewmodel.navigation

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel

fun Entity<StackNavigatorStatus>.progress(): Entity<Boolean> = map { it.isInProgress }

fun Entity<StackNavigatorStatus>.actualModel(): Entity<ViewModel?> = map { it.actualModel }

fun Entity<StackNavigatorStatus>.visibleModel(): Entity<ViewModel?> = map { it.visibleModel }

fun Entity<StackNavigatorStatus>.size(): Entity<Int> = map { it.size }

fun Entity<StackNavigatorStatus>.stack(): Entity<List<ViewModel>> = map { it.stack }
