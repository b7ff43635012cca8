/*
 * Tests StackNavigator in Robolectric. The owner is usually given all four stages by fullyShown,
 * and each test pushes, pops or replaces LoggingViewModel children, checking their stage logs and
 * the navigator's state. A top entry takes every stage the owner has, and a model pushed under it
 * drops back to created. A model popped or replaced is terminated, leaving its stages innermost
 * first. A ViewModelStackAdapter hears each change of the top model together with its transition
 * info.
 */
package net.dalronix.core.mvvm

import android.app.Application
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition
import net.dalronix.core.mvvm.viewmodel.adapter.ViewModelStackAdapter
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
class StackNavigatorTest {

    /**
     * Each test gets a new root context, owner and navigator, since JUnit makes a new instance per
     * test.
     */
    private val root = rootContext()
    private val owner = LoggingViewModel(ViewModelContext(root), "owner")
    private val navigator = owner.stackNavigator()

    private fun child(name: String) = LoggingViewModel(ViewModelContext(owner, name), name)

    @Test
    fun pushGivesTheTopAllStagesOfTheOwnerAndKeepsTheOneBelowCreated() {
        owner.fullyShown()
        val a = child("a")
        val b = child("b")
        navigator.set(a)
        // The top of the stack takes the owner's four stages in order, outermost first.
        assertEquals(listOf("+created", "+bound", "+visible", "+focused"), a.log)

        navigator.add(b, BasicTransition.Forward)

        // Under b, a leaves focused, visible and bound in that order and stays created.
        assertEquals(listOf("+created", "+bound", "+visible", "+focused", "-focused", "-visible", "-bound"), a.log)
        assertTrue(b.isFocused)
        assertEquals(2, navigator.size)
        // get() gives the navigator's state: actualModel is the top, and stack lists the models
        // from the bottom up.
        assertSame(b, navigator.get().actualModel)
        assertEquals(listOf<ViewModel>(a, b), navigator.get().stack)
    }

    @Test
    fun backTerminatesTheTopAndRefocusesTheModelBelow() {
        owner.fullyShown()
        val a = child("a")
        val b = child("b")
        navigator.set(a)
        navigator.add(b)

        // The top is popped and terminated, leaving every stage innermost first; a below takes the
        // stages back up to focused.
        navigator.popBackStack(BasicTransition.Back)

        assertTrue(b.isTerminatedModel)
        assertEquals(listOf("-focused", "-visible", "-bound", "-created"), b.log.takeLast(4))
        assertTrue(a.isFocused)
        assertEquals(1, navigator.size)
    }

    @Test
    fun replaceSwapsOnlyTheTop() {
        owner.fullyShown()
        val a = child("a")
        val b = child("b")
        val c = child("c")
        navigator.set(a)
        navigator.add(b)

        navigator.replace(c, BasicTransition.Fade)

        assertEquals(listOf<ViewModel>(a, c), navigator.get().stack)
        assertTrue(b.isTerminatedModel)
        assertTrue(c.isFocused)
        // a is still below c and so stays not visible.
        assertFalse(a.isVisible)
    }

    @Test
    fun topFollowsTheOwnersStages() {
        val controller = owner.fullyShown()
        val a = child("a")
        navigator.set(a)

        // Dropping the owner's focus takes only focus from the top; a stays visible.
        controller.focused = false
        assertTrue(a.isVisible)
        assertFalse(a.isFocused)
        controller.visible = false
        controller.bound = false
        // a follows the owner down to created but is not terminated.
        assertEquals(listOf("-focused", "-visible", "-bound"), a.log.takeLast(3))
        assertFalse(a.isTerminatedModel)
    }

    @Test
    fun closeSelfRemovesTheModelOnceAndPopBackStackToPopsTheModelsAbove() {
        owner.fullyShown()
        val a = child("a")
        val b = child("b")
        val c = child("c")
        navigator.set(a)
        navigator.add(b)
        navigator.add(c)

        // The second closeSelf finds c gone and leaves the stack as [a, b].
        c.closeSelf(BasicTransition.Fade)
        c.closeSelf()
        assertEquals(listOf<ViewModel>(a, b), navigator.get().stack)

        navigator.add(c)
        // Pops every model above a; the stack is [a] and b is terminated.
        navigator.popBackStackTo(a, BasicTransition.Back)
        assertEquals(listOf<ViewModel>(a), navigator.get().stack)
        assertTrue(b.isTerminatedModel)
    }

    @Test
    fun adapterSeesTheNewTopBoundButNotYetVisible() {
        owner.fullyShown()
        val seen = ArrayList<String>()
        navigator.setAdapter(object : ViewModelStackAdapter() {
            override fun onInvalidate(oldModel: ViewModel?, newModel: ViewModel?, transitionInfo: Any?) {
                // Records old->new, the new model's last log entry and the transition info, so the
                // assertion shows the stage the new top had reached when the adapter was called.
                val model = newModel as LoggingViewModel?
                seen += "${(oldModel as LoggingViewModel?)?.name}->${model?.name} ${model?.log?.lastOrNull()} $transitionInfo"
            }
        })
        val a = child("a")
        navigator.set(a)
        navigator.add(child("b"), BasicTransition.Forward)
        navigator.popBackStack(BasicTransition.Back)

        // Each new top is at "+bound" when seen: bound but not yet visible. set gives no
        // transition info, so null; add and popBackStack pass theirs through.
        assertEquals(listOf("null->a +bound null", "a->b +bound Forward", "b->a +bound Back"), seen)
        assertSame(a, navigator.get().visibleModel)
        // Once popBackStack returns, no transition is still in progress and a is the visible
        // model.
        assertFalse(navigator.get().isInProgress)
    }

}
