/*
 * Drives a ViewPager from a list navigator while the owning view is bound. It sets a
 * PagerNavigatorAdapter over the navigator's source and refreshes it when the navigator's status
 * changes. On unbind it releases the adapter and removes it from the pager if it is still set.
 */
package net.dalronix.core.android.viewmodel.bindings.navigation

import androidx.viewpager.widget.ViewPager

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.AndroidViewFactory
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.android.viewmodel.listadapters.ListNavigatorSource
import net.dalronix.core.android.viewmodel.listadapters.PagerNavigatorAdapter
import net.dalronix.core.android.viewmodel.listadapters.TitleFactory
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.navigation.ListNavigator

/**
 * Shows the visible models of a list navigator as the pages of a ViewPager while the owning view
 * is bound; page titles come from [titleFactory].
 */
class PagerNavigatorBinding internal constructor(
    private val viewPager: ViewPager,
    private val navigator: ListNavigator,
    private val viewFactory: AndroidViewFactory,
    private val titleFactory: TitleFactory?,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        val adapter = PagerNavigatorAdapter(ListNavigatorSource(navigator), viewFactory, titleFactory, viewPager.context)
        viewPager.adapter = adapter
        // The adapter refreshes on every status change; the subscription ends with the view
        // model's bound stage, so no unbind action removes it.
        navigator.observeStatus().subscribe { adapter.refresh() }
        onUnbind {
            adapter.release()
            // Leaves the pager alone if another adapter has replaced this one.
            if (viewPager.adapter === adapter) {
                viewPager.adapter = null
            }
        }
    }

}

fun ViewPager.pagerNavigatorBinding(
    navigator: ListNavigator,
    viewFactory: AndroidViewFactory,
    titleFactory: TitleFactory? = null,
): Binding {
    return PagerNavigatorBinding(this, navigator, viewFactory, titleFactory)
}

/**
 * JvmName keeps this from clashing on the JVM with the extension above, which compiles to the same
 * static signature.
 */
@JvmName("pagerNavigatorBindingOf")
fun pagerNavigatorBinding(
    viewPager: ViewPager,
    navigator: ListNavigator,
    viewFactory: AndroidViewFactory,
    titleFactory: TitleFactory? = null,
): Binding {
    return PagerNavigatorBinding(viewPager, navigator, viewFactory, titleFactory)
}
