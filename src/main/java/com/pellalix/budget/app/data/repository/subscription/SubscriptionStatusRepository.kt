/*
 * Supplies the user's subscription status, either from the copy kept by the database service or
 * from a fresh sync through the load runnable service, and wraps each result in
 * SubscriptionStatusImpl. getStatus chooses between the two: a forced refresh always syncs, and
 * otherwise the stored copy is used, with a sync only when none is stored. Each read is moved onto
 * the IO dispatcher, so callers may use these methods from any coroutine context. A separate
 * method returns per-budget status from the business service.
 */
package com.pellalix.budget.app.data.repository.subscription

import com.pellalix.budget.app.data.domain.BudgetID
import com.pellalix.budget.app.system.component.modules.beanContextDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.settings.billing.status.ISubscriptionStatus
import com.pellalix.budget.app.ui.fragments.settings.billing.status.SubscriptionStatusImpl
import com.pellalix.budget.businessobjects.subscription.SubscriptionStatusForBudget
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.core.BeanContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class SubscriptionStatusRepository(context: Context) : Component(context) {

    private val beanContext = provider.inject(beanContextDescriptor)
    private val businessService = provider.inject(uiBusinessServiceDescriptor)

    suspend fun getSavedStatus(): ISubscriptionStatus? = withContext(Dispatchers.IO) {
        beanContext.databaseService.myUserService.subscriptionStatus?.let {
            SubscriptionStatusImpl(it)
        }
    }

    suspend fun getStatus(forceRefresh: Boolean): ISubscriptionStatus {
        return if (forceRefresh) {
            loadSubscriptionStatus()
        } else {
            // Falls back to a sync when nothing is stored, so this path never returns null.
            getSavedStatus() ?: loadSubscriptionStatus()
        }
    }

    suspend fun loadSubscriptionStatus(): ISubscriptionStatus = withContext(Dispatchers.IO) {
        val status = beanContext.loadRunnableService.syncMyUserSubscriptionStatus()
        SubscriptionStatusImpl(status)
    }

    suspend fun getSavedStatusForBudget(budgetID: BudgetID): SubscriptionStatusForBudget {
        return withContext(Dispatchers.IO) {
            businessService.getSubscriptionStatusForBudget(budgetID.value)
        }
    }
}
