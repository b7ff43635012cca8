/*
 * Connects a RecyclerView to a list navigator while the owning view is bound. On bind it builds a
 * RecyclerViewAdapter over a source chosen by navigator type, subscribes to navigator changes so
 * the whole list is redrawn, and sets the adapter. On unbind it releases the adapter and clears it
 * from the RecyclerView if it is still set there. The public builders are typed overloads, so they
 * pass only the two supported navigator kinds to the constructor.
 */
package net.dalronix.core.android.viewmodel.bindings.navigation

import androidx.recyclerview.widget.RecyclerView

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.AndroidViewFactory
import net.dalronix.core.android.viewmodel.Binding
import net.dalronix.core.android.viewmodel.listadapters.BindingStrategy
import net.dalronix.core.android.viewmodel.listadapters.ListNavigatorSource
import net.dalronix.core.android.viewmodel.listadapters.ListRecyclerNavigatorSource
import net.dalronix.core.android.viewmodel.listadapters.RecyclerViewAdapter
import net.dalronix.core.android.viewmodel.style.list.BasicListItemStyleAdapter
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.navigation.ListNavigator
import net.dalronix.core.mvvm.viewmodel.navigation.ListRecyclerNavigator

/**
 * Sets a [RecyclerViewAdapter] of a list navigator on the RecyclerView while the owning view is
 * bound. The layout manager is left to the caller.
 */
class ListNavigatorBinding internal constructor(
    private val recyclerView: RecyclerView,
    private val navigator: Any,
    private val viewFactory: AndroidViewFactory,
    private val styleAdapter: BasicListItemStyleAdapter?,
    private val bindingStrategy: BindingStrategy,
) : Binding() {

    override fun onBind(viewModel: ViewModel, androidView: AndroidView<*>) {
        // navigator is typed Any so both kinds share one class; anything that is not a
        // ListNavigator is cast to ListRecyclerNavigator, the only other kind the builders pass.
        val adapter = when (navigator) {
            is ListNavigator -> {
                val source = ListNavigatorSource(navigator)
                // The status subscription needs no unbind action, since subscriptions made in
                // onBind end with the view model's bound stage.
                RecyclerViewAdapter(source, viewFactory, styleAdapter, bindingStrategy).also { adapter ->
                    navigator.observeStatus().subscribe {
                        // The source is refreshed before notifyDataSetChanged, so the redraw reads
                        // the navigator's current data.
                        source.refresh()
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            else -> {
                val recyclerNavigator = navigator as ListRecyclerNavigator<*, *, *>
                val adapter = RecyclerViewAdapter(
                    ListRecyclerNavigatorSource(recyclerNavigator), viewFactory, styleAdapter, bindingStrategy,
                )
                // The listener is kept in a value so the same reference can be removed on unbind.
                val listener = { adapter.notifyDataSetChanged() }
                recyclerNavigator.addListener(listener)
                onUnbind { recyclerNavigator.removeListener(listener) }
                adapter
            }
        }
        recyclerView.adapter = adapter
        onUnbind {
            adapter.release()
            // Another binding may have set its own adapter in the meantime; only this binding's
            // adapter is cleared.
            if (recyclerView.adapter === adapter) {
                recyclerView.adapter = null
            }
        }
    }

}

fun RecyclerView.listNavigatorBinding(
    navigator: ListNavigator,
    viewFactory: AndroidViewFactory,
    styleAdapter: BasicListItemStyleAdapter? = null,
    bindingStrategy: BindingStrategy = BindingStrategy.UntilDetached,
): Binding {
    return ListNavigatorBinding(this, navigator, viewFactory, styleAdapter, bindingStrategy)
}

fun RecyclerView.listNavigatorBinding(
    navigator: ListRecyclerNavigator<*, *, *>,
    viewFactory: AndroidViewFactory,
    styleAdapter: BasicListItemStyleAdapter? = null,
    bindingStrategy: BindingStrategy = BindingStrategy.UntilDetached,
): Binding {
    return ListNavigatorBinding(this, navigator, viewFactory, styleAdapter, bindingStrategy)
}

/**
 * JvmName gives the top-level overloads distinct JVM names; otherwise they would clash with the
 * extensions, which compile to the same static signatures.
 */
@JvmName("listNavigatorBindingOf")
fun listNavigatorBinding(
    recyclerView: RecyclerView,
    navigator: ListNavigator,
    viewFactory: AndroidViewFactory,
    styleAdapter: BasicListItemStyleAdapter? = null,
    bindingStrategy: BindingStrategy = BindingStrategy.UntilDetached,
): Binding {
    return ListNavigatorBinding(recyclerView, navigator, viewFactory, styleAdapter, bindingStrategy)
}

@JvmName("listRecyclerNavigatorBindingOf")
fun listNavigatorBinding(
    recyclerView: RecyclerView,
    navigator: ListRecyclerNavigator<*, *, *>,
    viewFactory: AndroidViewFactory,
    styleAdapter: BasicListItemStyleAdapter? = null,
    bindingStrategy: BindingStrategy = BindingStrategy.UntilDetached,
): Binding {
    return ListNavigatorBinding(recyclerView, navigator, viewFactory, styleAdapter, bindingStrategy)
}
