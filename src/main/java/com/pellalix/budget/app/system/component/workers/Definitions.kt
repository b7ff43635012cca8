/*
 * Declares named worker keys for a scheduler; LoadWorkers.registerWorkers binds five of them (both
 * cache keys and the three data-load keys) to workers.
 */
package com.pellalix.budget.app.system.component.workers

import net.dalronix.core.threading.defineWorker

val SAVE_DATA_WORKER = defineWorker("SAVE_DATA_WORKER")

val LOAD_DATA_IMPORTANT_WORKER = defineWorker("LOAD_DATA_IMPORTANT_WORKER")

val LOAD_DATA_REGULAR_WORKER = defineWorker("LOAD_DATA_REGULAR_WORKER")

val LOAD_DATA_LAZY_WORKER = defineWorker("LOAD_DATA_LAZY_WORKER")

val LOAD_CACHE_WORKER = defineWorker("LOAD_CACHE_WORKER")

val SAVE_CACHE_WORKER = defineWorker("SAVE_CACHE_WORKER")
