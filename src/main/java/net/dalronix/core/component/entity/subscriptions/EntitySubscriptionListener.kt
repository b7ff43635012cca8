/*
 * Callback for the moment an EntitySubscription is unsubscribed.
 */
package net.dalronix.core.component.entity.subscriptions

import net.dalronix.core.component.entity.EntitySubscription

interface EntitySubscriptionListener {
    fun onUnsubscribed(subscription: EntitySubscription)
}
