/*
 * Shows planned-versus-actual totals for one transaction type within a budget plan. Every
 * collaborator comes from the provider of the passed context, so a context that supplies these
 * descriptors must be built first. The repository's progress stream is wrapped in
 * PlanTotalProgressData, held in one property and bound to a cache. The title, the icon and the
 * list of progress rows are derived from that property and from the transaction type. Readiness
 * combines the list having a value with the nested items model's own readiness.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.progress

import android.content.Context

import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.budgetPlanIdDescriptor
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.system.component.cache.CacheService
import com.pellalix.budget.app.system.component.cache.cacheServiceDescriptor
import com.pellalix.budget.app.ui.fragments.overview.common.planitems.PlanItemsViewModel
import com.pellalix.budget.app.ui.fragments.overview.data.PlanProgressItem
import com.pellalix.budget.app.ui.fragments.overview.data.PlanTotalProgressRepository
import com.pellalix.budget.app.ui.fragments.overview.data.planTotalProgressRepositoryDescriptor

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.functions.and
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelWithVisibility

class PlanTotalProgressViewModel(context: ViewModelContext) : ViewModel(context),
    ViewModelWithVisibility {

    val transactionType: TransactionType = provider.inject(transactionTypeDescriptor)
    private val androidContext: Context = provider.inject(androidContextDescriptor)
    private val repository: PlanTotalProgressRepository =
        provider.inject(planTotalProgressRepositoryDescriptor)
    private val cacheService: CacheService = provider.inject(cacheServiceDescriptor)

    /**
     * All displayed rows come from this single property, which the init block also binds to the
     * cache.
     */
    private val data: Property<PlanTotalProgressData> =
        value(repository.observeProgress().map { PlanTotalProgressData(it) })

    /**
     * This must be declared above the init block because Kotlin runs initializers in declaration
     * order; moved below it, the cache key would hold null for the plan id.
     */
    val budgetPlanId: BudgetPlanID = provider.inject(budgetPlanIdDescriptor)
    val title: Property<String> = value(transactionType.getName(androidContext))
    val iconResId: Property<Int> = value(transactionType.iconResId)
    /**
     * Mapped from data, so the rows follow whatever value data currently holds.
     */
    val planProgressList: Entity<List<PlanProgressItem>> = data.map { it.items }
    val onClickEdit: GenericEvent = genericEvent()
    val itemsModel: PlanItemsViewModel = PlanItemsViewModel(context)

    init {
        // The key joins the plan id and the transaction type, so each plan and type pair gets its
        // own cache entry.
        cacheService.bindCache(
            "plan_total_progress/$budgetPlanId/$transactionType",
            PlanTotalProgressData::class,
            data
        )
    }

    /**
     * Reports ready only once the row list has emitted a value and the nested items model is also
     * ready.
     */
    override fun isReadyToShow(): Entity<Boolean> {
        return planProgressList.whenAnyValue().and(itemsModel.isReadyToShow())
    }

}
