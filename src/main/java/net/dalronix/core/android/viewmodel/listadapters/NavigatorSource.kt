package net.dalronix.core.android.viewmodel.listadapters

import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.navigation.ListNavigator
import net.dalronix.core.mvvm.viewmodel.navigation.ListRecyclerNavigator

/**
 * The models a list view shows, and how far each shown model follows its owner's stages.
 */
internal interface NavigatorSource {

    val size: Int

    fun modelAt(position: Int): ViewModel

    fun setShown(model: ViewModel, cap: Int)

}

/**
 * The visible models of a [ListNavigator], as they were at the last [refresh].
 */
internal class ListNavigatorSource(private val navigator: ListNavigator) : NavigatorSource {

    private var models: List<ViewModel> = navigator.status.visible

    fun refresh() {
        models = navigator.status.visible
    }

    override val size: Int
        get() = models.size

    override fun modelAt(position: Int): ViewModel = models[position]

    override fun setShown(model: ViewModel, cap: Int) {
        navigator.setShown(model, cap)
    }

}

internal class ListRecyclerNavigatorSource(private val navigator: ListRecyclerNavigator<*, *, *>) : NavigatorSource {

    override val size: Int
        get() = navigator.itemCount

    override fun modelAt(position: Int): ViewModel = navigator.modelAt(position)

    override fun setShown(model: ViewModel, cap: Int) {
        navigator.setShown(model, cap)
    }

}
