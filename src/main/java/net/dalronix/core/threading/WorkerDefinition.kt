package net.dalronix.core.threading

/**
 * Key of a worker, resolved through a [Scheduler]. Keys compare by identity.
 */
class WorkerDefinition internal constructor(val name: String) {

    override fun toString(): String = "WorkerDefinition($name)"

    companion object {
        /**
         * The platform's main (UI) worker.
         */
        val DEFAULT = WorkerDefinition("DEFAULT")

        /**
         * One thread pool shared by everyone asking for it.
         */
        val BACKGROUND_PARALLEL_SHARED = WorkerDefinition("BACKGROUND_PARALLEL_SHARED")

        /**
         * Each asker gets its own worker that runs every action on a thread of its own, in
         * parallel.
         */
        val BACKGROUND_PARALLEL_INDIVIDUAL = WorkerDefinition("BACKGROUND_PARALLEL_INDIVIDUAL")

        /**
         * Each asker gets its own worker with a single thread, running its actions in order.
         */
        val BACKGROUND_SINGLE_INDIVIDUAL = WorkerDefinition("BACKGROUND_SINGLE_INDIVIDUAL")
    }

}

/**
 * Creates a new worker key; a worker is assigned to it with [Scheduler.assignWorker].
 */
fun defineWorker(name: String): WorkerDefinition {
    return WorkerDefinition(name)
}
