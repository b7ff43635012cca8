/*
 * Keeps the subscription status, a loading flag and an error flag as observable values and fills
 * them from the repository on coroutines in its own scope. Construction starts a remote load
 * through refresh and, in a separate coroutine, publishes the saved status if the repository has
 * one. Callers read each value through the observe methods, which bind it to the caller's context.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

import com.pellalix.budget.app.data.repository.subscription.SubscriptionStatusRepository
import com.pellalix.budget.app.ui.fragments.settings.billing.status.ISubscriptionStatus
import com.pellalix.budget.common.base.logWarning
import com.pellalix.budget.utils.coroutines.createCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.switchContext
import net.dalronix.core.component.entity.entities.Property

class SubscriptionStatusService(
    context: Context
) : Component(context) {

    private val repository: SubscriptionStatusRepository = inject()

    private val coroutineScope: CoroutineScope = createCoroutineScope()
    /**
     * Both flags start false, and only refresh changes them.
     */
    private val isSubscriptionStatusLoading = value(false)
    private val isSubscriptionStatusError = value(false)
    private val subscriptionStatus = value<ISubscriptionStatus>()

    init {
        refresh()
        // Also publish the saved status, if there is one
        coroutineScope.launch {
            try {
                // A null saved status leaves the value untouched; a failure here is only logged
                // and does not raise the error flag.
                repository.getSavedStatus()?.let { subscriptionStatus.set(it) }
            } catch (error: Exception) {
                logWarning(error)
            }
        }
    }

    fun observeStatus(context: Context): Entity<ISubscriptionStatus> {
        return subscriptionStatus.switchContext(context)
    }

    fun observeLoading(context: Context): Entity<Boolean> {
        return isSubscriptionStatusLoading.switchContext(context)
    }

    fun observeError(context: Context): Entity<Boolean> {
        return isSubscriptionStatusError.switchContext(context)
    }

    /**
     * Each call launches a new load. On failure it logs, raises the error flag and keeps the
     * previous status; the loading flag is cleared after either outcome.
     */
    fun refresh() {
        coroutineScope.launch {
            isSubscriptionStatusLoading.set(true)
            isSubscriptionStatusError.set(false)
            try {
                val status = repository.loadSubscriptionStatus()
                subscriptionStatus.set(status)
            } catch (error: Exception) {
                logWarning(error)
                isSubscriptionStatusError.set(true)
            }
            isSubscriptionStatusLoading.set(false)
        }
    }
}
