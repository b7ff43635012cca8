/*
 * Ties a callback to app messages for as long as a component's current lifecycle stage lasts.
 * observeChanges builds a filter from the service, narrowing by actions, data type and id only
 * when they are given. It then registers a listener that forwards each message, and releases that
 * listener when the active stage exits.
 */
package com.pellalix.budget.app.system.component.updates

import com.pellalix.budget.common.observatory.AppMessage
import com.pellalix.budget.common.observatory.AppMessagingService
import com.pellalix.budget.common.observatory.MessageListener
import com.pellalix.budget.common.observatory.MsgAction
import com.pellalix.budget.common.observatory.MsgDataType
import net.dalronix.core.component.context.Context

class EventBus(
    private val service: AppMessagingService,
    private val context: Context
) {

    fun observeChanges(
        actions: Array<MsgAction> = emptyArray(),
        type: MsgDataType? = null,
        id: Any? = null,
        recallNow: Boolean = false,
        action: (AppMessage?) -> Unit
    ) {
        // With no active stage nothing is registered, and the callback never runs, not even for
        // recallNow.
        context.lifecycle.activeStage?.let { lifecycleStage ->
            if (recallNow) {
                // This synchronous call passes null, while messages from the listener are always
                // non-null.
                action(null)
            }
            val listener = object : MessageListener {
                override fun onMessageReceived(message: AppMessage) {
                    action(message)
                }
            }
            service.newFilter().also {
                if (actions.isNotEmpty()) {
                    it.withAction(*actions)
                }
                if (type != null) {
                    it.withDataType(type)
                }
                if (id != null) {
                    it.withId(id)
                }
                it.registerListener(listener)
            }
            lifecycleStage.doOnExit {
                service.releaseListener(listener)
            }
        }
    }

}
