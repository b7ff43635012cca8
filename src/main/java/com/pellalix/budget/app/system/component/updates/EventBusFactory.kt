/*
 * Builds one EventBus per component, sharing a single messaging service and using the component as
 * the lifecycle context.
 */
package com.pellalix.budget.app.system.component.updates

import com.pellalix.budget.common.observatory.AppMessagingService
import net.dalronix.core.component.Component

class EventBusFactory(
    private val service: AppMessagingService
) {

    fun createEventBus(component: Component): EventBus {
        return EventBus(service, component)
    }

}
