/*
 * Entity stream helpers: one moves a throttled transformation onto the regular data-loading worker
 * and drops its null results. The two mapCatchError variants log any Exception from the mapping
 * function as a warning and emit null or a fallback value instead.
 */
@file:JvmName("EntityExtensionsKt")

package com.pellalix.budget.utils.extensions

import com.pellalix.budget.app.system.component.modules.injectLog
import com.pellalix.budget.app.system.component.workers.LOAD_DATA_REGULAR_WORKER

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.filterNotNull
import net.dalronix.core.component.entity.behavior.throttle
import net.dalronix.core.component.entity.behavior.switchWorker
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.threading.WorkerDefinition

fun <Source, Result> Entity<Source>.throttleSafeDefault(
    throttledTransformation: (Entity<Source>) -> Entity<Result?>
): Entity<Result> {
    // The transformation receives values on LOAD_DATA_REGULAR_WORKER. Its output is switched back
    // to the default worker before nulls are filtered, so the returned Entity never emits null.
    return throttle(WorkerDefinition.DEFAULT, WorkerDefinition.DEFAULT) { workerStream ->
        workerStream.switchWorker(LOAD_DATA_REGULAR_WORKER)
            .let { sourceOnLoadWorker ->
                throttledTransformation(sourceOnLoadWorker)
            }
            .switchWorker(WorkerDefinition.DEFAULT)
    }.filterNotNull()
}

fun <T : Any?, R : Any?> Entity<T>.mapCatchError(map: (T) -> R?): Entity<R?> {
    // The log is resolved once, when the stream is built, not for each value.
    val log = context.injectLog()
    return this.map {
        try {
            map(it)
        } catch (e: Exception) {
            log.warning(e)
            null
        }
    }
}

fun <T : Any?, R : Any?> Entity<T>.mapCatchError(valueIfError: R, map: (T) -> R): Entity<R> {
    val log = context.injectLog()
    return this.map {
        try {
            map(it)
        } catch (e: Exception) {
            log.warning(e)
            valueIfError
        }
    }
}
