/*
 * Tests the stages and termination of a component's lifecycle. A subscription ends when the stage
 * that was active at subscription exits, or the subscriber's stage if one is passed. Exiting a
 * stage first exits the stages nested in it. Terminating a context reaches its descendants. After
 * that the context delivers nothing, and doOnTerminate runs its action right away.
 */
package net.dalronix.core

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.ChildContext
import net.dalronix.core.component.context.CoreContext
import net.dalronix.core.component.entity.subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class LifecycleTest {

    class Holder(context: net.dalronix.core.component.context.Context) : Component(context) {
        val number = value(0)
    }

    private lateinit var root: CoreContext

    @Before
    fun setUp() {
        TestPlatform.install()
        root = CoreContext()
    }

    @Test
    fun leavingAStageEndsItsSubscriptionsAndNestedStagesThenRunsOnExit() {
        val holder = Holder(ChildContext(root))
        val lifecycle = holder.lifecycle
        // The subscription made next belongs to this outer stage, because it is the active one
        // then.
        val outer = lifecycle.enterStage()
        val seen = ArrayList<Int>()
        holder.number.subscribe { seen.add(it) }
        val inner = lifecycle.enterStage()
        val events = ArrayList<String>()
        // The inner stage is nested in the outer one, so exiting the outer one exits it first.
        inner.onExit { events.add("inner") }
        outer.doOnExit { events.add("outer") }

        holder.number.set(1)
        // Exiting outer also exits inner, so the exit actions run inner first, then outer.
        outer.exit()
        holder.number.set(2)

        // 0 is replayed at subscription and 1 arrives while the stage is open. The 2 set after
        // exit is not delivered.
        assertEquals(listOf(0, 1), seen)
        assertEquals(listOf("inner", "outer"), events)
        assertSame(lifecycle.rootStage, lifecycle.activeStage)
    }

    @Test
    fun subscriptionFromAnotherContextEndsWithTheSubscribersStage() {
        val owner = Holder(ChildContext(root))
        val subscriber = ChildContext(root)
        val stage = subscriber.lifecycle.enterStage()
        val seen = ArrayList<Int>()
        // Passing the subscriber context ties the subscription to that context's active stage, not
        // to the owner's.
        owner.number.subscribe(subscriber) { seen.add(it) }

        stage.exit()
        owner.number.set(5)

        assertEquals(listOf(0), seen)
    }

    @Test
    fun terminationReachesChildrenAndDoOnTerminateRunsOnceOrAtOnce() {
        val child = ChildContext(root)
        val grandChild = ChildContext(child)
        var terminations = 0
        // The counter shows how many times the terminate action runs.
        grandChild.lifecycle.doOnTerminate { terminations++ }

        child.lifecycle.terminate()
        // The second terminate changes nothing, so the action ran only once.
        child.lifecycle.terminate()

        assertTrue(grandChild.lifecycle.isTerminated)
        // A terminated lifecycle has no active stage at all, not even the root stage.
        assertNull(grandChild.lifecycle.activeStage)
        assertEquals(1, terminations)
        // Registered after termination, the action runs at once, which brings the count to 2.
        grandChild.lifecycle.doOnTerminate { terminations++ }
        assertEquals(2, terminations)
    }

    @Test
    fun nothingIsDeliveredInATerminatedContext() {
        val holder = Holder(ChildContext(root))
        holder.lifecycle.terminate()
        val seen = ArrayList<Int>()
        // A terminated context does not even replay the initial 0.
        holder.number.subscribe { seen.add(it) }
        holder.number.set(3)
        assertEquals(emptyList<Int>(), seen)
    }
}
