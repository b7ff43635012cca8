/*
 * Runs in the background for the sync step. It recomputes account amounts, sends pending accounts
 * and then pending transactions, and recomputes again. It then reloads the single account with a
 * refreshed balance. Any exception goes to RemoteException.handleStatic and comes back as false
 * instead of being thrown.
 */
package com.pellalix.budget.app.ui.fragments.accounts.balancecorrection;

import com.pellalix.budget.app.framework.async.AsyncRunnable;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.syncservices.runnable.SyncRunnableService;

class BalanceCorrectionSyncRunnable implements AsyncRunnable<ID, Boolean> {
    @Override
    public Boolean execute(BeanContext context, ID accountId) throws Exception {
        try {
            SyncRunnableService syncService = context.getSyncRunnableService();

            context.getDatabaseService().getAccountService().refreshAccountAmounts();

            // sync
            syncService.syncSendAccountsAwaiting();
            syncService.syncSendTransactionsAwaiting();

            // Recomputed again because the sends may have changed stored amounts.
            context.getDatabaseService().getAccountService().refreshAccountAmounts();

            // load single account (for balance correction wizard)
            context.getLoadRunnableService().loadAccountWithRefreshBalance(accountId);

            return true;
        } catch (Exception e) {
            RemoteException.handleStatic(e);
            return false;
        }
    }
}
