/*
 * Tests RecyclerViewAdapter as set up by listNavigatorBinding, in Robolectric. An owner model
 * holds a ListNavigator of ReadyViewModel items, and a factory maps each item to a TitleView.
 * showOwner binds the owner through a view whose bind registers the list binding on the
 * RecyclerView, and layout forces a measure and layout pass so the RecyclerView creates its child
 * rows. The tests then read each row's text to see which items of the navigator are shown, and in
 * what order.
 */
package net.dalronix.core.android

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalronix.core.android.viewmodel.AndroidView
import net.dalronix.core.android.viewmodel.AndroidViewFactory
import net.dalronix.core.android.viewmodel.bindings.navigation.listNavigatorBinding
import net.dalronix.core.android.viewmodel.lifecycleController
import net.dalronix.core.android.viewmodel.listadapters.RecyclerViewAdapter
import net.dalronix.core.mvvm.LoggingViewModel
import net.dalronix.core.mvvm.ReadyViewModel
import net.dalronix.core.mvvm.rootContext
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ListNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecyclerViewAdapterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val owner = LoggingViewModel(ViewModelContext(rootContext()), "owner")
    private val navigator: ListNavigator = owner.listNavigator()
    /**
     * RecyclerView lays out no children without a layout manager, so rows() would stay empty.
     */
    private val recyclerView = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
    private val factory = AndroidViewFactory { addBinding(LoggingViewModel::class, { TitleView() }, null) }

    /**
     * Each item is titled with its own name, so a row's text tells which item it shows.
     */
    private fun item(name: String, ready: Boolean) =
        ReadyViewModel(ViewModelContext(owner, name), name, ready).apply { title.set(name) }

    /**
     * The owner is given all four stages; the first test expects the first shown item to end up
     * focused.
     */
    private fun showOwner() {
        val ownerView = object : AndroidView<LoggingViewModel>() {
            override fun onBindView(view: View, viewModel: LoggingViewModel) {
                +recyclerView.listNavigatorBinding(navigator, factory)
            }
        }
        owner.lifecycleController(ownerView, FrameLayout(context)).apply {
            created = true
            bound = true
            visible = true
            focused = true
        }
    }

    /**
     * Measures the RecyclerView at exactly 480 by 800 and lays it out. Without this pass
     * childCount stays 0; it must be repeated after each change that the rows should show.
     */
    private fun layout() {
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
        )
        recyclerView.layout(0, 0, 480, 800)
    }

    private fun rows() = (0 until recyclerView.childCount).map { (recyclerView.getChildAt(it) as TextView).text.toString() }

    @Test
    fun showsTheVisibleModelsOfTheNavigatorAndFocusesThem() {
        val a = item("a", true)
        navigator.set(listOf(a, item("b", false), item("c", true)))
        showOwner()
        layout()

        // b is not ready, so it gets no row: the rows are ["a", "c"].
        assertEquals(listOf("a", "c"), rows())
        val adapter = recyclerView.adapter as RecyclerViewAdapter
        // Adapter position 0 holds the model a itself.
        assertSame(a, adapter.getItemAt(0))
        assertTrue(a.isFocused)
    }

    @Test
    fun followsChangesOfTheNavigator() {
        val b = item("b", false)
        navigator.set(listOf(item("a", true), b))
        showOwner()
        layout()

        // Once b turns ready the adapter changes, and only the layout pass that follows turns this
        // into rows ["a", "b"].
        b.ready.set(true)
        layout()

        assertEquals(listOf("a", "b"), rows())
    }

}
