package net.dalronix.core.mvvm.viewmodel.navigation

import net.dalronix.core.component.entity.Entity

/**
 * A list item that stays hidden in its navigator until [isReadyToShow] gives true.
 */
interface ViewModelWithVisibility {

    fun isReadyToShow(): Entity<Boolean>

}
