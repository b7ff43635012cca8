/*
 * Drives a plan item's progress header. At construction it loads the item's name and
 * transaction-type icon once, exposes the repository's progress stream as totalProgress, and nests
 * a PlanItemsViewModel built on the same context. Progress is wrapped in PlanItemProgressData so
 * the cache service can store and restore it under a key built from the transaction type, plan and
 * item. The screen reports ready only when this progress and the nested items model both report
 * readiness.
 */
package com.pellalix.budget.app.ui.fragments.overview.subpages.title

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.system.component.budgetItemIdDescriptor
import com.pellalix.budget.app.system.component.budgetPlanIdDescriptor
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.system.component.cache.cacheServiceDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.overview.common.planitems.PlanItemsViewModel
import com.pellalix.budget.app.ui.fragments.overview.data.planTotalProgressRepositoryDescriptor
import com.pellalix.budget.businessservices.api.BusinessService
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.functions.and
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelWithVisibility

class PlanItemProgressViewModel(context: ViewModelContext) : ViewModel(context),
    ViewModelWithVisibility {

    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    private val totalProgressRepository = provider.inject(planTotalProgressRepositoryDescriptor)
    private val cacheService = provider.inject(cacheServiceDescriptor)
    private val transactionType = provider.inject(transactionTypeDescriptor)

    val budgetPlanId = provider.inject(budgetPlanIdDescriptor)
    val budgetItemId = provider.inject(budgetItemIdDescriptor)

    /**
     * Wrapping the progress list in PlanItemProgressData gives the cache one class to bind, and
     * totalProgress unwraps it again through items.
     */
    private val data = value(totalProgressRepository.observeProgress().map {
        PlanItemProgressData(items = it)
    })

    val title = value<String>()

    val iconResId = value<Int>()

    val totalProgress = data.map { it.items }

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so the injected
        // ids above are already set here. The name and icon are read once and are not refreshed
        // afterwards.
        val item = businessService.getBudgetItem(budgetItemId.value)
        title.set(item.name)
        iconResId.set(TransactionType.of(item.typeId).iconResId)
    }

    val itemsModel = PlanItemsViewModel(this.context)

    val onClickEdit = genericEvent()

    private val isReadyToShow = totalProgress.whenAnyValue()

    override fun isReadyToShow(): Entity<Boolean> {
        return isReadyToShow and itemsModel.isReadyToShow()
    }

    /**
     * This block comes after data is initialized, so the entity it binds already exists. The key
     * joins the string forms of type, plan and item with slashes, so each combination whose string
     * forms differ gets its own cache entry.
     */
    init {
        cacheService.bindCache(
            "plan_item_overview_Progress" +
                    "/" + transactionType +
                    "/" + budgetPlanId +
                    "/" + budgetItemId,
            PlanItemProgressData::class,
            data
        )
    }

}
