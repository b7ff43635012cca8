package net.dalronix.core.android.viewmodel.style.list

import android.view.View

import net.dalronix.core.mvvm.viewmodel.ViewModel

/**
 * Styles the view of a list row from its neighbours; called each time a row is bound.
 */
interface BasicListItemStyleAdapter {

    fun applyViewStyle(view: View, previous: ViewModel?, current: ViewModel, next: ViewModel?)

}
