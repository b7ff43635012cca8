/*
 * Shows one budget's plans as a list and keeps them loaded and synced. Focus and visibility both
 * ask the sync trigger service to sync the budget's plans. Visibility also wires plan-update
 * signals to a debounced loader. The loader reads the plans and writes them into items, which
 * drives both the list navigator and the empty-list flag. The progress flag starts on, is turned
 * on again by a refresh request, and is cleared after each load pass. The class registers itself
 * as the PlanItemRouter, so row clicks come back here and leave through onOpenPlan.
 */
package com.pellalix.budget.app.ui.fragments.planning.list

import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.data.whenPlanUpdated
import com.pellalix.budget.app.system.component.modules.syncTriggerServiceDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.workers.LOAD_DATA_REGULAR_WORKER
import com.pellalix.budget.app.ui.fragments.planning.list.item.BudgetPlanViewModelBuilder
import com.pellalix.budget.app.ui.fragments.planning.list.item.PlanItemRouter
import com.pellalix.budget.app.ui.fragments.planning.list.item.PlanItemRouterDescriptor
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.syncservices.trigger.SyncTriggerService
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.functions.isEmpty
import net.dalronix.core.component.task.SchedulerMode
import net.dalronix.core.component.task.executeWhen
import net.dalronix.core.component.task.genericTaskScheduler
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.threading.WorkerDefinition

class PlansListViewModel(context: ViewModelContext) : ViewModel(context), PlanItemRouter {

    /**
     * Registered before the other initializers run, so the row view models created for the list
     * can resolve this instance as their router.
     */
    init {
        provider.addInstance(PlanItemRouterDescriptor, this)
    }

    private val budgetId: ID = provider.inject(budgetIdDescriptor)
    private val syncTriggerService: SyncTriggerService = provider.inject(syncTriggerServiceDescriptor)
    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)

    private val items: Property<List<BudgetPlanInfo>> = value()
    val list = listRecyclerNavigator(items, BudgetPlanViewModelBuilder())
    /**
     * Starts true so progress shows until the first load pass reaches onAfterProcessing.
     */
    val isInProgress = value(true)
    /**
     * Starts false and then follows whether items is empty.
     */
    val isShowNoPlansMessage = entity(isEmpty(items), false)
    val isShowNewPlanButton =
        value(businessService.isBudgetPermissionEnabledForMe(budgetId, 2))

    init {
        doOnFocused {
            syncTriggerService.syncBudgetPlans(budgetId)
        }
    }

    /**
     * Only the loader's onAfterProcessing clears progress, so the flag stays on until a later load
     * pass runs.
     */
    val onRefreshRequest = genericEvent {
        isInProgress.set(true)
        syncTriggerService.syncBudgetPlansFromUserRequest(budgetId)
    }

    /**
     * No handler is attached here; observers of this view model decide what the event does.
     */
    val onClickNewPlan = genericEvent()

    val onOpenPlan = typedEvent<BudgetPlanInfo>()

    /**
     * The scheduler is debounced and gated by whenVisible(). The plan query runs on
     * LOAD_DATA_REGULAR_WORKER, and the result is sent to items after switching to
     * WorkerDefinition.DEFAULT.
     */
    private val loadScheduler = executeWhen(genericTaskScheduler(SchedulerMode.Debounce) {
        onStart(LOAD_DATA_REGULAR_WORKER)
            .map { businessService.getPlansForBudget(budgetId) }
            .switchWorker(WorkerDefinition.DEFAULT)
            .sendResultTo(items)
        // Runs after each processed load, which is the only place progress is turned off.
        onAfterProcessing {
            isInProgress.set(false)
        }
    }, whenVisible())

    init {
        doOnVisible {
            syncTriggerService.syncBudgetPlans(budgetId)
            // Rebinds plan-update signals to the loader on each visibility, after asking for a
            // sync, and loads the stored plans at once.
            whenPlanUpdated().setTo(loadScheduler)
            loadScheduler.execute(Unit)
        }
    }

    /**
     * Called by row view models through PlanItemRouter; it forwards the plan to onOpenPlan.
     */
    override fun openBudgetPlan(info: BudgetPlanInfo) {
        onOpenPlan.sendEvent(info)
    }

}
