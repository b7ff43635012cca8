/*
 * Runs background transaction loading for every account and budget that still needs it. The
 * companion queues each run on one shared single-thread executor, so runs never overlap and
 * execute in submission order. Each run walks the sync entities and checks the per-entity deep
 * loader settings. It builds a transactions filter from the window and skip count those settings
 * hold, then loads through TransactionsLoader.
 */
package com.pellalix.budget.syncservices.transactionsautosync

import android.content.Context

import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.common.base.Log
import com.pellalix.budget.common.transactions.TransactionsFilter
import com.pellalix.budget.core.BeanContext
import com.pellalix.budget.core.demo.Demo
import com.pellalix.budget.syncservices.types.TransactionsLoader

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class TransactionsBackgroundAutoSyncService private constructor(private val context: Context) : Runnable {
    companion object {
        /**
         * Having one worker thread means repeated connectivity events queue runs back to back
         * instead of loading in parallel.
         */
        private val EXECUTOR : Executor = Executors.newSingleThreadExecutor()

        fun run(context: Context) {
            if (Demo.isDemo(context)) {
                return
            }

            // Only the application context is stored in the task, not the caller's context.
            EXECUTOR.execute(TransactionsBackgroundAutoSyncService(context.applicationContext))
        }
    }

    override fun run() {
        val beanContext = BeanContext.getInstance(context)
        val notifications = TransactionLoaderNotifications(beanContext)
        try {
            Log.getInstance().message("TransactionsBackgroundAutoSyncService started")

            // This flag limits each run to showing the notification at most once, however many
            // entities are on their first sync.
            var showNotification = true

            for (entity in beanContext.syncUtilsService.syncEntityList) {
                val deepLoaderSettings = beanContext.getDeepLoaderSettings(entity.entityId)
                val listener = LoaderListener(beanContext, deepLoaderSettings)
                if (deepLoaderSettings.needLoad()) {
                    if (deepLoaderSettings.isFirstSync && showNotification) {
                        notifications.showSyncNotification()
                        showNotification = false
                    }

                    val filter = TransactionsFilter()
                    filter.startTime = deepLoaderSettings.getStartTime()
                    filter.endTime = deepLoaderSettings.getEndTime()
                    // The skip count becomes the offset, so loading continues past transactions
                    // already fetched.
                    filter.offset = deepLoaderSettings.getSkipCount()
                    // Each filter is scoped to the entity's account or budget.
                    if (entity is SyncEntity.AccountEntity) {
                        filter.accountId = entity.account.id
                    } else if (entity is SyncEntity.BudgetEntity) {
                        filter.budgetId = entity.budget.id
                    }

                    TransactionsLoader(beanContext).load(filter, listener)
                }
            }
        } catch (e: Exception) {
            RemoteException.handleStatic(e)
        } finally {
            // This always runs, so a notification shown by this run is cleared and the bean
            // context is closed even after a failure.
            notifications.cancelSyncNotification()

            beanContext.close()
        }
    }

}
