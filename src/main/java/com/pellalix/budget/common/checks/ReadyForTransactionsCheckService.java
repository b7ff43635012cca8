/*
 * Background check that records the moment a user can start entering transactions. The static run
 * queues a new task on one shared single-thread executor, so checks run one at a time in
 * submission order. The task does nothing once the readiness time is set; otherwise it asks the
 * business service for active accounts that allow transactions and for actual budgets that allow
 * them, and records readiness when both lists are non-empty.
 */
package com.pellalix.budget.common.checks;

import android.content.Context;

import com.pellalix.budget.businessobjects.list.AccountListItem;
import com.pellalix.budget.businessobjects.list.BudgetListItem;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.businessservices.spec.BudgetFilter;
import com.pellalix.budget.common.base.MessageLogger;
import com.pellalix.budget.core.BeanContext;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Checks if user is ready for perform transactions
 * At least one working account and budget
 * Marks that user is ready for perform transactions
 */
public class ReadyForTransactionsCheckService implements Runnable {

    private static final MessageLogger messageLogger = MessageLogger.get("ReadyForTransactionsCheckService");

    /**
     * One worker thread shared by every check, so two checks never query and mark the user timings
     * at once.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;

    public static void run(Context context){
        ReadyForTransactionsCheckService readyForTransactionsCheckService =
                new ReadyForTransactionsCheckService(context.getApplicationContext());
        EXECUTOR.execute(readyForTransactionsCheckService);
    }

    private ReadyForTransactionsCheckService(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        messageLogger.message("Run");

        BeanContext c = BeanContext.getInstance(context);

        try {
            // A recorded time is never rechecked, so this work runs only until the first success.
            if(c.getUserTimings().getReadyForTransactionsTime() == null) {
                List<AccountListItem> l = c.getBusinessService().getAccounts(AccountFilter.CanPerformTransactionAndActive);
                List<BudgetListItem> b = c.getBusinessService().getBudgets(BudgetFilter.PerformTransactionsAndActual);
                // Both lists must be non-empty: with two accounts and no budget nothing is
                // recorded, and the next run checks again.
                if (!l.isEmpty() && !b.isEmpty()) {
                    c.getUserTimings().setReadyForTransactions();
                }
            }
        } catch (Exception e){
            // Errors go to RemoteException's static handler rather than out of the executor
            // thread, and the finally block closes the bean context on every path.
            RemoteException.handleStatic(e);
        } finally{
            c.close();
        }

    }
}
