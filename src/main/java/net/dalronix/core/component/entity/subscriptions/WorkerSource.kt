/*
 * Supplies the Worker that builder subscriptions execute observer notifications on.
 */
package net.dalronix.core.component.entity.subscriptions

import net.dalronix.core.threading.Worker

interface WorkerSource {
    val worker: Worker
}
