/*
 * Tests running work on assigned workers and the task schedulers built on them. The save
 * definition is tied to a QueueWorker, and DEFAULT runs on the platform's main queue. Each test
 * drains the queues itself in a set order. The tests cover where work runs, the Debounce task
 * scheduler keeping only the latest waiting request and routing errors, and executeWhen holding
 * requests until a property turns true.
 */
package net.dalronix.core

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.CoreContext
import net.dalronix.core.component.entity.behavior.switchWorker
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.task.SchedulerMode
import net.dalronix.core.component.task.executeWhen
import net.dalronix.core.component.task.taskScheduler
import net.dalronix.core.threading.InstanceWorkerProvider
import net.dalronix.core.threading.WorkerDefinition
import net.dalronix.core.threading.defineWorker
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class WorkersTest {

    private val saveWorkerDefinition = defineWorker("save")

    /**
     * A component with its own CoreContext. Events carry results and errors, and the properties
     * carry the busy and visible flags.
     */
    class Repository : Component(CoreContext()) {
        val saved = typedEvent<String>()
        val failures = typedEvent<String>()
        val busy = value(false)
        val visible = value(false)
    }

    private lateinit var platform: TestPlatform
    private lateinit var repository: Repository
    private val saveWorker = QueueWorker("save")

    @Before
    fun setUp() {
        platform = TestPlatform.install()
        repository = Repository()
        // From here on, work for the save definition goes to saveWorker until it is drained.
        repository.scheduler.assignWorker(saveWorkerDefinition, InstanceWorkerProvider(saveWorker))
    }

    @Test
    fun workRunsOnTheWorkerItWasGiven() {
        val ranOn = ArrayList<String?>()
        repository.scheduler.execute(saveWorkerDefinition) { ranOn.add(QueueWorker.running?.name) }
        // The busy value that is replayed at subscription also goes through the main queue, so it
        // is not delivered at once.
        repository.busy.switchWorker(WorkerDefinition.DEFAULT).subscribe { ranOn.add(QueueWorker.running?.name) }

        // Both actions are only queued so far.
        assertEquals(emptyList<String>(), ranOn)
        saveWorker.runAll()
        platform.mainWorker.runAll()
        assertEquals(listOf("save", "main"), ranOn)
    }

    @Test
    fun debounceTaskSchedulerRunsOnlyTheLatestWaitingRequestAndReportsErrors() {
        val saved = ArrayList<String>()
        val failures = ArrayList<String>()
        val busy = ArrayList<Boolean>()
        repository.saved.subscribe { saved.add(it) }
        repository.failures.subscribe { failures.add(it) }
        repository.busy.subscribe { busy.add(it) }
        // In Debounce mode, a request that arrives while one runs waits, and a newer request
        // replaces the waiting one.
        val task = repository.taskScheduler<String>(SchedulerMode.Debounce) {
            onBeforeProcessing { repository.busy.set(true) }
            onStart(saveWorkerDefinition)
                .map { if (it == "bad") throw IllegalArgumentException(it) else it.uppercase() }
                .mapError { it.message ?: "" }
                .switchWorker(WorkerDefinition.DEFAULT)
                .sendResultTo(repository.saved)
                .sendErrorTo(repository.failures)
            onAfterProcessing { repository.busy.set(false) }
        }

        // Trace: "a" starts, "b" waits and is replaced by "bad". The first round of drains saves
        // "A", and the second reports "bad".
        listOf("a", "b", "bad").forEach { task.execute(it) }
        repeat(2) {
            saveWorker.runAll()
            platform.mainWorker.runAll()
        }

        assertEquals(listOf("A"), saved)
        assertEquals(listOf("bad"), failures)
        // The initial false, then one true and one false: both requests run within a single busy
        // period.
        assertEquals(listOf(false, true, false), busy)
    }

    @Test
    fun executeWhenHoldsRequestsUntilTheConditionIsTrue() {
        val saved = ArrayList<String>()
        repository.saved.subscribe { saved.add(it) }
        // Requests are held while visible is false.
        val task = executeWhen(repository.taskScheduler<String> {
            onStart(WorkerDefinition.DEFAULT).sendResultTo(repository.saved)
        }, repository.visible)

        task.execute("x")
        platform.mainWorker.runAll()
        assertEquals(emptyList<String>(), saved)

        // Turning visible true releases the held "x" to the main queue.
        repository.visible.set(true)
        platform.mainWorker.runAll()
        assertEquals(listOf("x"), saved)
    }
}
