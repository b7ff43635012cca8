/*
 * Produces the list of PlanProgressItem values for the injected budget plan and transaction type,
 * and exposes it through observeProgress. Every formatter change creates an UpdateRequest, and
 * that request is resent on default currency, transaction, plan and plan amount events. A
 * debounce-mode task scheduler runs each load on LOAD_DATA_REGULAR_WORKER, then switches to the
 * DEFAULT worker to publish into result. Any error in the chain is logged as a warning.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.app.data.repository.budgetPlanServiceDescriptor
import com.pellalix.budget.app.system.component.budgetPlanIdDescriptor
import com.pellalix.budget.app.system.component.transactionTypeDescriptor
import com.pellalix.budget.app.system.component.data.UserData
import com.pellalix.budget.app.system.component.data.whenDefaultCurrencyIdChanged
import com.pellalix.budget.app.system.component.data.whenPlanAmountUpdated
import com.pellalix.budget.app.system.component.data.whenPlanUpdated
import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.workers.LOAD_DATA_REGULAR_WORKER
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.common.base.Log

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.task.SchedulerMode
import net.dalronix.core.component.task.taskScheduler
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.threading.WorkerDefinition

class PlanTotalProgressRepository(context: Context) : Component(context) {

    private val budgetPlanId = provider.inject(budgetPlanIdDescriptor)
    private val transactionType = provider.inject(transactionTypeDescriptor)

    private val budgetPlanService = provider.inject(budgetPlanServiceDescriptor)
    private val budgetPlanProgressService = provider.inject(budgetPlanProgressServiceDescriptor)

    private val amountFormatter = provider.inject(UserData.amountFormatterDescriptor)

    /**
     * Holds the latest formatted list, and is the only value observeProgress returns.
     */
    private val result = value<List<PlanProgressItem>>()

    /**
     * The request carries only the formatter. The other triggers resend the last request, so a
     * load always formats with the current formatter.
     */
    private val updateRequest =
        amountFormatter.map { UpdateRequest(it) }

    /**
     * SchedulerMode.Debounce lets closely spaced triggers, such as a transaction edit that also
     * changes plan amounts, end in one load rather than several.
     */
    private val taskScheduler =
        taskScheduler(SchedulerMode.Debounce,
            updateRequest.resendWhen(
                whenDefaultCurrencyIdChanged(),
                whenTransactionUpdated(),
                whenPlanUpdated(), whenPlanAmountUpdated())) {
            onStart(LOAD_DATA_REGULAR_WORKER)
                .map {
                    // The plan is fetched again on every run, so changes signalled by
                    // whenPlanUpdated are reflected in the progress.
                    val budgetPlan = budgetPlanService.getBudgetPlan(budgetPlanId)
                    budgetPlanProgressService.getBudgetPlanProgress(budgetPlan, transactionType)
                        .format(it.formatter, transactionType)
                }
                .switchWorker(WorkerDefinition.DEFAULT)
                .sendResultTo(result)
                .onError {
                    Log.getInstance().warning(it)
                }
        }

    fun observeProgress(): Entity<List<PlanProgressItem>> = result

    private class UpdateRequest(val formatter: AmountFormatter)

}

/**
 * Descriptor used to inject this repository into other components.
 */
val planTotalProgressRepositoryDescriptor = createDescriptor<PlanTotalProgressRepository>()
