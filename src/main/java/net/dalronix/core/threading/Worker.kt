/*
 * Wraps plain lambdas as Actions through actionOf, so any Worker can run a block, called either as
 * an extension or as the top-level execute function.
 */
package net.dalronix.core.threading

interface Action {
    fun execute()
}

/**
 * Runs actions on some thread or queue.
 */
interface Worker {
    fun execute(action: Action)
}

fun Worker.execute(block: () -> Unit) {
    execute(actionOf(block))
}

@JvmName("executeOn")
fun execute(worker: Worker, block: () -> Unit) {
    worker.execute(block)
}

internal fun actionOf(block: () -> Unit): Action {
    return object : Action {
        override fun execute() {
            block()
        }
    }
}
