package net.dalronix.core.threading

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Hands out the worker for a [WorkerDefinition] each time one is asked for.
 */
interface WorkerProvider {
    fun provideWorker(): Worker
}

/**
 * Always hands out the same worker.
 */
class InstanceWorkerProvider(private val worker: Worker) : WorkerProvider {
    override fun provideWorker(): Worker = worker
}

internal class ExecutorWorker(private val executor: ExecutorService) : Worker {
    override fun execute(action: Action) {
        executor.execute { action.execute() }
    }
}

/**
 * Idle threads end after a while, so workers that are no longer used leave no threads behind.
 */
internal fun backgroundExecutor(maxThreads: Int): ExecutorService {
    return if (maxThreads == Int.MAX_VALUE) {
        ThreadPoolExecutor(0, Int.MAX_VALUE, 30, TimeUnit.SECONDS, SynchronousQueue(), daemonThreads)
    } else {
        ThreadPoolExecutor(maxThreads, maxThreads, 30, TimeUnit.SECONDS, LinkedBlockingQueue(), daemonThreads)
            .also { it.allowCoreThreadTimeOut(true) }
    }
}

private val daemonThreads = java.util.concurrent.ThreadFactory { runnable ->
    Thread(runnable, "dalronix-worker").also { it.isDaemon = true }
}

/**
 * Built-in providers for the standard background definitions.
 */
internal object SharedParallelProvider : WorkerProvider {
    private val worker: Worker by lazy {
        ExecutorWorker(backgroundExecutor(Runtime.getRuntime().availableProcessors().coerceAtLeast(2)))
    }

    override fun provideWorker(): Worker = worker
}

internal object IndividualParallelProvider : WorkerProvider {
    override fun provideWorker(): Worker = ExecutorWorker(backgroundExecutor(Int.MAX_VALUE))
}

internal object IndividualSingleProvider : WorkerProvider {
    override fun provideWorker(): Worker = ExecutorWorker(backgroundExecutor(1))
}
