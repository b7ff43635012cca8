/*
 * Tests the operators on a component's entities. Properties made with value keep their latest
 * value, and events made with genericEvent keep nothing. record subscribes and returns a list that
 * keeps filling as values arrive, so each test sends values and then reads the lists.
 * TestPlatform's virtual clock drives debounce. A QueueWorker drained by hand shows on which
 * worker throttle runs its work.
 */
package net.dalronix.core

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.CoreContext
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.filter
import net.dalronix.core.component.entity.behavior.merge
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.behavior.storeLatest
import net.dalronix.core.component.entity.behavior.throttle
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.entities.distinctUntilChanged
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.functions.and
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.component.entity.functions.onNext
import net.dalronix.core.component.entity.functions.or
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.threading.WorkerDefinition
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class EntityOperatorsTest {

    /**
     * Each Screen gets its own CoreContext. a and b start at false, while count has no value until
     * one is set.
     */
    class Screen : Component(CoreContext()) {
        val a = value(false)
        val b = value(false)
        val count = value<Int>()
        val clicks = genericEvent()
    }

    private lateinit var platform: TestPlatform
    private lateinit var screen: Screen

    @Before
    fun setUp() {
        platform = TestPlatform.install()
        screen = Screen()
    }

    /**
     * The returned list is live: it fills as the entity emits, including any value it replays at
     * subscription.
     */
    private fun <T> net.dalronix.core.component.entity.Entity<T>.record(): List<T> {
        val values = ArrayList<T>()
        subscribe { values.add(it) }
        return values
    }

    @Test
    fun booleanChainFollowsItsSources() {
        // Trace with a=false and b=false: false. When a becomes true, a and !b gives true. When b
        // becomes true, the result is false again. Both sources can emit for one change, so the
        // list may repeat values, and the check compares runs only.
        val result = (screen.a and !screen.b).or(screen.a.map { false }).record()
        screen.a.set(true)
        screen.b.set(true)
        assertEquals(listOf(false, true, false), result.distinctConsecutive())
    }

    @Test
    fun operatorsActWithoutSubscribersAndPropertiesReplayButEventsDoNot() {
        val sideEffects = ArrayList<Int>()
        // onNext runs its action as values pass, even though nothing subscribes to the result.
        screen.count.onNext { sideEffects.add(it) }
        screen.count.set(1)
        screen.clicks.sendEvent()

        assertEquals(listOf(1), sideEffects)
        // A property replays its latest value, 1, to a subscriber that arrives later.
        assertEquals(listOf(1), screen.count.record())
        // The click was sent before this subscription and events keep no value, so nothing
        // arrives.
        assertEquals(emptyList<Unit>(), screen.clicks.record())
    }

    @Test
    fun mergeFilterDistinctAndStoreLatest() {
        // merge emits the pair of latest values whenever a source emits. a keeps false, so only
        // count varies.
        val pairs = merge(screen.a, screen.count).record()
        // Of 1, 2, 2, 3, only the even values pass, both 2s included.
        val even = screen.count.filter { it % 2 == 0 }.record()
        // The second 2 is dropped because it equals the value just before it.
        val distinct = screen.count.distinctUntilChanged().record()
        // storeLatest keeps the last value for get() and does not need a subscriber.
        val latest = screen.count.storeLatest()
        // whenAnyValue is false while count has no value and becomes true at the first update.
        val ready = screen.count.whenAnyValue().record()

        // update emits every value, so the repeated 2 reaches all the chains above.
        listOf(1, 2, 2, 3).forEach { screen.count.update(it) }

        assertEquals(listOf(false to 1, false to 2, false to 2, false to 3), pairs)
        assertEquals(listOf(2, 2), even)
        assertEquals(listOf(1, 2, 3), distinct)
        assertEquals(3, latest.get())
        assertEquals(listOf(false, true), ready)

        screen.count.set(3) // set drops a value equal to the held one, update emits every value
        // Because set dropped the equal 3, merge emitted nothing new.
        assertEquals(4, pairs.size)
    }

    @Test
    fun setAsFollowsAndResendWhenRepeatsOnTrigger() {
        // The copy follows count from the moment setAs is called.
        val copy = screen.value(0).setAs(screen.count)
        // Each click sends the held 4 again, so one set and one click give two 4s.
        val resent = screen.count.resendWhen(screen.clicks).record()
        screen.count.set(4)
        screen.clicks.sendEvent()
        assertEquals(4, copy.get())
        assertEquals(listOf(4, 4), resent)
    }

    @Test
    fun debounceEmitsTheLatestValueAfterAQuietPeriod() {
        // Trace: 1 is set at 0 ms, and 2 at 600 ms starts the quiet period again. At 1200 ms only
        // 600 ms of quiet have passed. At 1600 ms a full 1000 ms have passed since 2, so 2 alone
        // is emitted.
        val debounced = screen.count.debounce(1000).record()
        screen.count.set(1)
        platform.advanceBy(600)
        screen.count.set(2)
        platform.advanceBy(600)
        assertEquals(emptyList<Int>(), debounced)
        platform.advanceBy(400)
        assertEquals(listOf(2), debounced)
    }

    @Test
    fun throttleRunsOneValueAtATimeAndKeepsOnlyTheLatestWaiting() {
        // The load definition is tied to the background queue, so the work in throttle runs only
        // when the test drains that queue.
        val background = QueueWorker("background")
        val load = net.dalronix.core.threading.defineWorker("load")
        screen.scheduler.assignWorker(load, net.dalronix.core.threading.InstanceWorkerProvider(background))
        val ranOn = ArrayList<String?>()
        // Trace: 1 starts at once, 2 waits and is then replaced by 3. Draining background runs 1,
        // and draining main delivers 10 and starts 3. The next pair of drains runs 3 and delivers
        // 30.
        val results = screen.count.throttle(load, WorkerDefinition.DEFAULT) { input ->
            input.map { ranOn.add(QueueWorker.running?.name); it * 10 }
        }.record()

        screen.count.set(1)
        screen.count.set(2)
        screen.count.set(3)
        background.runAll()
        platform.mainWorker.runAll()
        background.runAll()
        platform.mainWorker.runAll()

        assertEquals(listOf(10, 30), results)
        assertEquals(listOf("background", "background"), ranOn)
    }

    /**
     * Keeps the first value of each run of equal neighbours, so [false, false, true] becomes
     * [false, true].
     */
    private fun <T> List<T>.distinctConsecutive(): List<T> = filterIndexed { i, v -> i == 0 || this[i - 1] != v }
}
