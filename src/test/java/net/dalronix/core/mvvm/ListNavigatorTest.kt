/*
 * Tests ListNavigator in Robolectric with ReadyViewModel items, whose ready value decides whether
 * they may be shown. Items are children of one owner model. The tests read
 * navigator.status.visible after each change. They check the simple visibility filter, which hides
 * unready items, and takeUntilVisibleFilter, which cuts the list at the first hidden item. They
 * also check a ViewModelBuilder that turns string items into models by id, and building for static
 * items.
 */
package net.dalronix.core.mvvm

import android.app.Application
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder
import net.dalronix.core.mvvm.viewmodel.navigation.hasHidden
import net.dalronix.core.mvvm.viewmodel.navigation.takeUntilVisibleFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListNavigatorTest {

    private val owner = LoggingViewModel(ViewModelContext(rootContext()), "owner")

    /**
     * With null, ReadyViewModel starts with a ready value that holds nothing yet.
     */
    private fun item(name: String, ready: Boolean?) = ReadyViewModel(ViewModelContext(owner, name), name, ready)

    private fun names(models: List<ViewModel>) = models.map { (it as LoggingViewModel).name }

    @Test
    fun modelsNotReadyToShowAreHiddenUntilReady() {
        val navigator = owner.listNavigator()
        val hasHidden = ArrayList<Boolean>()
        // Records every hasHidden value the navigator's status gives; consecutive repeats are
        // removed when the list is checked.
        navigator.observeStatus().hasHidden().subscribe { hasHidden += it }
        val a = item("a", true)
        val b = item("b", null)
        val c = item("c", true)
        navigator.setSimpleVisibilityFilter()
        navigator.set(listOf(a, b, c))
        // b's readiness holds nothing yet, so b counts as not ready and is hidden.
        assertEquals(listOf("a", "c"), names(navigator.status.visible))

        b.ready.set(true)

        assertEquals(listOf("a", "b", "c"), names(navigator.status.visible))
        // filterIndexed keeps a value only where it differs from the one before it. The sequence
        // is false before any item, true while b is hidden, and false once b is ready.
        assertEquals(listOf(false, true, false), hasHidden.filterIndexed { i, v -> i == 0 || hasHidden[i - 1] != v })
    }

    @Test
    fun takeUntilVisibleShowsModelsUpToTheFirstHiddenOne() {
        val navigator = owner.listNavigator()
        val b = item("b", false)
        navigator.set(listOf(item("a", true), b, item("c", true)))
        // a is ready and b is not, so the list stops at b: c stays hidden although it is ready.
        navigator.setListFilter(takeUntilVisibleFilter())
        assertEquals(listOf("a"), names(navigator.status.visible))
        b.ready.set(true)
        assertEquals(listOf("a", "b", "c"), names(navigator.status.visible))
    }

    @Test
    fun builderKeepsTheModelOfAnIdAndTerminatesModelsOfRemovedIds() {
        // Each item is "id:title"; the builder splits it at the first colon.
        val items = owner.value(listOf("1:one", "2:two"))
        val builder = object : ViewModelBuilder<String, String, LoggingViewModel> {
            override fun getId(item: String) = item.substringBefore(':')
            override fun onCreateViewModel(parent: Context, item: String) =
                LoggingViewModel(ViewModelContext(parent), item).also { onUpdateViewModel(it, item) }
            override fun onUpdateViewModel(viewModel: LoggingViewModel, newItem: String) {
                viewModel.title.set(newItem.substringAfter(':'))
            }
        }
        val navigator = owner.listNavigator(items, builder)
        // The list items reach only created: first[0].log is just ["+created"].
        owner.fullyShown()
        val first = navigator.status.visible.map { it as LoggingViewModel }
        assertEquals(listOf("+created"), first[0].log)

        // Id 2 is kept, so its model is reused and retitled "TWO". Id 1 is gone, so its model is
        // terminated. Id 3 is new, so a model is built for it.
        items.set(listOf("2:TWO", "3:three"))

        val second = navigator.status.visible.map { it as LoggingViewModel }
        assertSame(first[1], second[0])
        assertEquals("TWO", second[0].title.get())
        assertTrue(first[0].isTerminatedModel)
        assertFalse(second[0].isTerminatedModel)
        assertEquals(listOf("+created"), second[1].log)
    }

    @Test
    fun staticModelReadyAtOnceIsBuiltOnce() {
        // Its readiness reaches the navigator while it is being built (the overview's plan item
        // page header): the navigator must already hold it, not build it again.
        val built = ArrayList<String>()
        val builder = object : ViewModelBuilder<String, String, ReadyViewModel> {
            override fun getId(item: String) = item
            override fun onCreateViewModel(parent: Context, item: String): ReadyViewModel {
                built += item
                return ReadyViewModel(ViewModelContext(parent, item), item, true)
            }
        }
        val navigator = owner.listRecyclerNavigator(owner.value(listOf("header", "row")), builder)
        navigator.setSimpleVisibilityFilter()
        navigator.setStaticItems(listOf("header"))
        // Only "header" is built, and only once; "row" is not built here.
        assertEquals(listOf("header"), built)
    }

}
