/*
 * Builds the list of plan items shown in a budget overview and routes a selected item to its own
 * progress screen. Repository data is turned into a PlanItemsData property through
 * visiblePlanItems and the amount formatter. That property is bound to the cache service under a
 * key made of the budget, plan, transaction type and parent item. The list given to the view is
 * derived from the same property, and readiness follows whether the repository's data has any
 * value.
 */
package com.pellalix.budget.app.ui.fragments.overview.common.planitems

import com.pellalix.budget.app.data.domain.BudgetItemID
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.budgetItemIdDescriptor
import com.pellalix.budget.app.system.component.budgetPlanIdDescriptor
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.system.component.cache.cacheServiceDescriptor
import com.pellalix.budget.app.system.component.data.UserData
import com.pellalix.budget.app.system.component.params.PlanItemProgressType
import com.pellalix.budget.app.ui.fragments.overview.overviewRouterDescriptor
import com.pellalix.budget.app.ui.fragments.overview.data.PlanItemsRepository
import com.pellalix.budget.app.ui.fragments.overview.data.planItemsRepositoryDescriptor
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelWithVisibility

class PlanItemsViewModel(context: ViewModelContext) : ViewModel(context), ViewModelWithVisibility {

    private val formatter = inject(UserData.amountFormatterDescriptor)
    private val overviewRouter = inject(overviewRouterDescriptor)

    val transactionType = inject(transactionTypeDescriptor)
    val budgetId = inject(budgetIdDescriptor)
    val budgetPlanId = inject(budgetPlanIdDescriptor)
    /**
     * Null when the screen is not scoped to a parent item; every selection is then opened as
     * IncludeSubItems.
     */
    private val parentItemId: BudgetItemID? = optional(budgetItemIdDescriptor)

    private val itemsRepository: PlanItemsRepository = inject(planItemsRepositoryDescriptor)
    private val progressType = optional<PlanItemProgressType>()
    private val items = itemsRepository.data
    private val cacheService = inject(cacheServiceDescriptor)

    /**
     * The init block binds this property to the cache service, and listItems reads whatever value
     * it holds.
     */
    private val data: Property<PlanItemsData> = value(
        visiblePlanItems(items, formatter).map { PlanItemsData(it) }
    )

    override fun isReadyToShow(): Entity<Boolean> {
        return items.whenAnyValue()
    }

    val listItems: Entity<List<PlanItemProgress>> = data.map {
        // A null progress type behaves like IncludeSubItems, while OnlyDirect yields an empty list
        // whatever the data holds.
        when (progressType) {
            null -> it.items
            PlanItemProgressType.IncludeSubItems -> it.items
            PlanItemProgressType.OnlyDirect -> emptyList()
        }
    }

    val onSelectItem = typedEvent<PlanItemProgress> {
        // selecting the parent item itself shows only its direct amounts
        val type = if (parentItemId == null) {
            PlanItemProgressType.IncludeSubItems
        } else {
            // Compares raw id values: with parent 7, picking item 7 gives OnlyDirect and picking
            // child 9 gives IncludeSubItems.
            if (parentItemId.value != it.id) {
                PlanItemProgressType.IncludeSubItems
            } else {
                PlanItemProgressType.OnlyDirect
            }
        }
        overviewRouter.openBudgetPlanItem(budgetPlanId, transactionType, BudgetItemID(it.id), type)
    }

    val trimRows = value(0)
    val isTrimEnabled = value(true)
    val isTrimmingPossible = value(true)

    init {
        // A null parent is interpolated as the text null, so the top-level list and each parent
        // item get distinct cache keys.
        cacheService.bindCache(
            "visible_plan_items_data/${budgetId}/${budgetPlanId}/${transactionType}/${parentItemId}",
            PlanItemsData::class,
            data
        )
    }

}
