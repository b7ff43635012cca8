/*
 * Adds a timed pause after each of the six compute-then-save queries inherited from
 * BusinessServiceCacheable. Each override records a start time and runs the parent call. In a
 * finally block it then waits on this object's monitor for four times the elapsed time, clamped to
 * between 50 and 1000 ms. The result or exception therefore reaches the caller only after the
 * pause, which grows with how slow the query was. The start time lives in one field shared by all
 * calls on the instance.
 */
package com.pellalix.budget.cache.service.business;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;
import com.pellalix.budget.businessobjects.other.TransactionPreFill;
import com.pellalix.budget.businessobjects.statistics.CurrencyAmountsData;
import com.pellalix.budget.businessservices.businessdto.SummaryAmountsRequest;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;

import java.util.List;

public class BusinessServiceInvalidator extends BusinessServiceCacheable {

    /**
     * Bounds, in milliseconds, for the pause computed in finish.
     */
    private static final long MIN_AWAIT_TIME = 50;
    private static final long MAX_AWAIT_TIME = 1000;

    /**
     * Set by start and read by finish; a call that begins before another finishes overwrites it,
     * so the earlier call's finish measures from the newer start.
     */
    private long lastStart = 0;

    public BusinessServiceInvalidator(BeanContext context) {
        super(context);
    }

    private void start() {
        lastStart = System.currentTimeMillis();
    }

    private void finish() {
        // The pause is four times the elapsed time: 30 ms gives 120 ms, 5 ms gives 20 ms, raised
        // to 50, and 400 ms gives 1600 ms, capped at 1000.
        long time = 4 * (System.currentTimeMillis() - lastStart);

        if (time < MIN_AWAIT_TIME) {
            time = MIN_AWAIT_TIME;
        }
        if (time > MAX_AWAIT_TIME) {
            time = MAX_AWAIT_TIME;
        }

        try {
            // wait requires holding the monitor of this, so the lock is taken here; a notify or
            // notifyAll on this instance, or a spurious wakeup, ends the pause early.
            synchronized (this) {
                this.wait(time);
            }
        } catch (InterruptedException ignored) {
            // The interrupt flag is restored so callers further up can still see the interruption;
            // the pause simply ends early.
            Thread.currentThread().interrupt();
        }
    }


    @Override
    public List<TransactionPreFill> getTransactionsPreFills(ID budgetId, int kindId, int maxCount)
            throws RemoteException {
        try {
            // finish runs in the finally block, so the pause happens whether the parent call
            // returns or throws.
            start();
            // The measured time covers the parent's cache save as well as the base query.
            return super.getTransactionsPreFills(budgetId, kindId, maxCount);
        } finally {
            finish();
        }
    }

    @Override
    public List<BudgetPlanAmountInfo> getBudgetPlanAmounts(ID budgetPlanId, int transactionTypeId, boolean forceNotEmpty)
            throws RemoteException {
        try {
            start();
            return super.getBudgetPlanAmounts(budgetPlanId, transactionTypeId, forceNotEmpty);
        } finally {
            finish();
        }
    }

    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItemsForPlanWithAmounts(ID budgetPlanId, int transactionTypeId,
                                                                               boolean forceNotEmpty) throws RemoteException {
        try {
            start();
            return super.getBudgetItemsForPlanWithAmounts(budgetPlanId, transactionTypeId, forceNotEmpty);
        } finally {
            finish();
        }
    }

    @Override
    public CurrencyAmountsData getTotalAmounts(SummaryAmountsRequest summaryAmountsRequest, Integer transactionTypeId)
            throws RemoteException {
        try {
            start();
            // Same timing pattern as the other overrides; a null type id is passed through to the
            // parent unchanged.
            return super.getTotalAmounts(summaryAmountsRequest, transactionTypeId);
        } finally {
            finish();
        }
    }

    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItemsForChooser(ID budgetId, int transactionTypeId,
                                                                       boolean calculateRemainingAmounts) throws RemoteException {
        try {
            start();
            return super.getBudgetItemsForChooser(budgetId, transactionTypeId, calculateRemainingAmounts);
        } finally {
            finish();
        }
    }

    @Override
    public void filterAccounts(List<Account> rawList, AccountFilter filter, ID preselectedAccountId, ID selectedAccountId)
            throws RemoteException {
        try {
            start();
            // The parent filters and caches first; the pause follows, even though this method
            // returns nothing.
            super.filterAccounts(rawList, filter, preselectedAccountId, selectedAccountId);
        } finally {
            finish();
        }
    }

}
