/*
 * Chooses, for each subscribing context, whether a new subscription may connect to its source and
 * which lifecycle stages take it, comparing contexts by token.
 */
package net.dalronix.core.component.entity.subscriptions

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.EntitySubscription

class ContextSubscriptionFactory<T>(
    private val context: Context
) {

    fun using(targetContext: Context): ContextSubscriptionBuilder<T> {
        if (targetContext.token == context.token) {
            // Same context: only this context must be alive, and the subscription joins its active
            // stage or is ended at once if no stage is active.
            return ContextSubscriptionBuilder(
                shouldSubscribe = !context.lifecycle.isTerminated,
            ) { createdSubscription ->
                val activeStage = context.lifecycle.activeStage
                if (activeStage != null) {
                    activeStage.registerSubscription(createdSubscription)
                } else {
                    createdSubscription.unsubscribe()
                }
            }
        } else {
            // Different context: both contexts must be alive, and the subscription is registered
            // with this context's root stage and with the target's active stage.
            return ContextSubscriptionBuilder(
                shouldSubscribe = !context.lifecycle.isTerminated && !targetContext.lifecycle.isTerminated
            ) { createdSubscription ->
                context.lifecycle.rootStage.registerSubscription(createdSubscription)
                val activeStage = targetContext.lifecycle.activeStage
                if (activeStage != null) {
                    activeStage.registerSubscription(createdSubscription)
                } else {
                    createdSubscription.unsubscribe()
                }
            }
        }
    }

}
