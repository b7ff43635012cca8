/*
 * Tests in Robolectric how a ViewModelLifecycleController drives a LoggingViewModel through
 * created, bound, visible and focused. A stage takes effect only while the stages around it hold.
 * Dropping one ends it and every stage inside it, innermost first, and terminate ends created.
 * Subscriptions and hooks made inside a stage end with it. onceFocused runs an action once on
 * focus, keeping only the latest action for a key. Hooks from an earlier controller are dropped by
 * a new one.
 */
package net.dalronix.core.mvvm

import android.app.Application
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelLifecycleController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewModelLifecycleTest {

    private val model = LoggingViewModel(ViewModelContext(rootContext()))

    @Test
    fun aStageTakesEffectOnlyInsideTheStagesAroundIt() {
        val controller = ViewModelLifecycleController(model)
        // focused is set before created, but it only takes effect once created, bound and visible
        // all hold; the log shows "+focused" last.
        controller.focused = true
        controller.created = true
        assertEquals(listOf("+created"), model.log)
        controller.bound = true
        controller.visible = true
        assertEquals(listOf("+created", "+bound", "+visible", "+focused"), model.log)
        // Dropping bound ends focused and visible too, innermost first.
        controller.bound = false
        assertEquals(listOf("-focused", "-visible", "-bound"), model.log.takeLast(3))
        controller.terminate()
        assertEquals("-created", model.log.last())
        assertTrue(model.isTerminatedModel)
    }

    @Test
    fun subscriptionsAndHooksMadeInsideAStageEndWithIt() {
        val received = ArrayList<String>()
        var focusHooks = 0
        // The subscription and the focus hook are made anew each time visible is entered and end
        // when it is left.
        model.doOnVisible {
            model.title.subscribe { received += it }
            model.doOnFocused { focusHooks++ }
        }
        val controller = model.fullyShown()
        model.title.set("shown")
        controller.focused = false
        controller.visible = false
        model.title.set("hidden")
        controller.visible = true
        controller.focused = true

        // The subscription sees "" on subscribing and "shown". While hidden it hears nothing, but
        // resubscribing on the second visible delivers "hidden".
        assertEquals(listOf("", "shown", "hidden"), received)
        // One hook per visible entry, each run once on focus, gives 2; a hook surviving its
        // visible stage would make it 3.
        assertEquals(2, focusHooks)
    }

    @Test
    fun onceFocusedRunsTheLatestActionOfAKeyOnce() {
        val runs = ArrayList<String>()
        // The second action for "toast" replaces the first before focus, so "first" never runs.
        model.onceFocused("toast") { runs += "first" }
        model.onceFocused("toast") { runs += "second" }
        model.onceFocused { runs += "unkeyed" }
        val controller = model.fullyShown()
        controller.focused = false
        controller.focused = true
        // Once already focused, the action runs at once, giving "now".
        model.onceFocused("toast") { runs += "now" }

        // Refocusing runs nothing again: each action ran only once.
        assertEquals(listOf("second", "unkeyed", "now"), runs)
    }

    @Test
    fun aNewControllerDropsTheBindHookOfThePreviousOne() {
        val bindsOfFirst = ArrayList<Int>()
        val bindsOfSecond = ArrayList<Int>()
        model.doOnBind { bindsOfFirst += 1 }
        val first = ViewModelLifecycleController(model)
        first.created = true
        first.bound = true
        first.bound = false
        first.created = false

        model.doOnBind { bindsOfSecond += 1 }
        val second = ViewModelLifecycleController(model)
        second.created = true
        // Binding the second controller does not run the first hook again, and setting bound on
        // the first controller afterwards runs neither hook, so each list holds one entry.
        second.bound = true
        first.bound = true

        assertEquals(1, bindsOfFirst.size)
        assertEquals(1, bindsOfSecond.size)
    }

}
