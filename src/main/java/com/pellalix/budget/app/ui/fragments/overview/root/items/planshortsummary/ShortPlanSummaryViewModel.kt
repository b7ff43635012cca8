/*
 * Builds the model for a short summary card of one expenses budget plan. Progress items come from
 * the injected total-progress repository into the cached `data` property. `totalExpenses` and
 * `isTotalsVisible` are derived from that property. The title is reloaded from the business
 * service whenever the plan, its amount or a transaction is updated. Trimming state is read from,
 * and toggled on, a nested `PlanItemsViewModel`. The view counts as ready only when the progress
 * list has a value and the nested items model is ready.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.planshortsummary

import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.budgetPlanIdDescriptor
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.system.component.cache.CacheService
import com.pellalix.budget.app.system.component.cache.cacheServiceDescriptor
import com.pellalix.budget.app.system.component.data.whenPlanAmountUpdated
import com.pellalix.budget.app.system.component.data.whenPlanUpdated
import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.overview.common.planitems.PlanItemsViewModel
import com.pellalix.budget.app.ui.fragments.overview.data.PlanProgressItem
import com.pellalix.budget.app.ui.fragments.overview.data.PlanTotalProgressRepository
import com.pellalix.budget.app.ui.fragments.overview.data.planTotalProgressRepositoryDescriptor
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.core.id.ID
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.Toggle
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.functions.and
import net.dalronix.core.component.entity.functions.anyValue
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.mapOr
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelWithVisibility

class ShortPlanSummaryViewModel(
    context: ViewModelContext,
    val budgetPlanId: BudgetPlanID,
) : ViewModel(context), ViewModelWithVisibility {

    private val businessService: BusinessService
    private val totalRepository: PlanTotalProgressRepository
    private val cacheService: CacheService

    /**
     * Fed by the repository stream and also bound to the cache below, so `totalExpenses` reads
     * whichever value arrives through either path.
     */
    private val data: Property<PlanShortSummaryData>

    /**
     * Always `Expenses`: the same value is registered on the provider in `init` and used in the
     * cache key.
     */
    val transactionType: TransactionType.Expenses
    val budgetId: ID
    val itemsModel: PlanItemsViewModel

    val title: Property<String>

    val totalExpenses: Entity<List<PlanProgressItem>>
    val isTotalsVisible: Entity<Boolean>

    val onClickEdit: GenericEvent

    val isTrimming: Entity<Boolean>
    val toggleIsTrimming: Toggle<Boolean>

    val isTrimButtonVisible: Entity<Boolean>

    init {
        // These instances are added before any of the `inject` calls below, so they are already
        // registered when injection runs.
        provider.addInstance(transactionTypeDescriptor, TransactionType.Expenses)
        provider.addInstance(budgetPlanIdDescriptor, budgetPlanId)

        businessService = provider.inject(uiBusinessServiceDescriptor)
        totalRepository = provider.inject(planTotalProgressRepositoryDescriptor)
        cacheService = provider.inject(cacheServiceDescriptor)

        // Each emission of `observeProgress()` is wrapped in a `PlanShortSummaryData` before being
        // stored.
        data = value(totalRepository.observeProgress().map { PlanShortSummaryData(it) })

        transactionType = TransactionType.Expenses
        budgetId = provider.inject(budgetIdDescriptor)
        itemsModel = PlanItemsViewModel(context)
        title = value("")
        totalExpenses = data.map(PlanShortSummaryData::items)
        isTotalsVisible = entity(totalExpenses.anyValue(), false)
        onClickEdit = genericEvent()
        // `isTrimming` and `isTrimButtonVisible` mirror the nested items model, and
        // `toggleIsTrimming` flips its `isTrimEnabled` directly rather than holding separate
        // state.
        isTrimming = entity(itemsModel.isTrimEnabled)
        toggleIsTrimming = toggle(itemsModel.isTrimEnabled)
        isTrimButtonVisible = entity(itemsModel.isTrimmingPossible)

        // The key includes the plan id and the transaction type, so each plan's summary is cached
        // under its own entry and bound to `data`.
        cacheService.bindCache(
            "short_plan_summary_amount_info/$budgetPlanId/${TransactionType.Expenses}",
            PlanShortSummaryData::class,
            data
        )

        // The chain re-runs the plan lookup on each plan, plan-amount or transaction update.
        // `mapOr("")` gives an empty title when no plan name is available.
        newChain()
            .resendWhen(
                this@ShortPlanSummaryViewModel.whenPlanUpdated(),
                this@ShortPlanSummaryViewModel.whenPlanAmountUpdated(),
                this@ShortPlanSummaryViewModel.whenTransactionUpdated(),
            )
            .map { businessService.getBudgetPlanById(budgetPlanId.value) }
            .mapOr("") { it.name }
            .setTo(title)

        // The nested list starts trimmed to 2 rows. `toggleIsTrimming` later switches trimming off
        // or on.
        itemsModel.trimRows.set(2)
        itemsModel.isTrimEnabled.set(true)
    }

    override fun isReadyToShow(): Entity<Boolean> {
        // Both conditions must hold: `totalExpenses` has emitted at least one value and the items
        // model reports ready.
        return totalExpenses.whenAnyValue() and itemsModel.isReadyToShow()
    }
}
