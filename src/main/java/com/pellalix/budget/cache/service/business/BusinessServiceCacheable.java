/*
 * Wraps six BusinessServiceBase queries so that each result is first computed by the base class
 * and then written to the CacheService, keyed by the caller's own arguments. Each method builds a
 * fresh cache item, copies the arguments and the result into its fields, and calls saveCache with
 * those arguments as the key. A failure while saving goes to RemoteException.handleStatic instead
 * of escaping directly, and the computed result is returned afterwards. The key order used here
 * matches the readCache calls in BusinessServiceCached, which serves these entries back.
 */
package com.pellalix.budget.cache.service.business;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;
import com.pellalix.budget.businessobjects.other.TransactionPreFill;
import com.pellalix.budget.businessobjects.statistics.CurrencyAmountsData;
import com.pellalix.budget.businessservices.businessdto.SummaryAmountsRequest;
import com.pellalix.budget.businessservices.ex.RemoteException;
import com.pellalix.budget.businessservices.impl.BusinessServiceBase;
import com.pellalix.budget.businessservices.spec.AccountFilter;
import com.pellalix.budget.cache.service.CacheService;
import com.pellalix.budget.cache.service.business.items.AccountsFilterCacheable;
import com.pellalix.budget.cache.service.business.items.BudgetItemsForChooserCacheable;
import com.pellalix.budget.cache.service.business.items.BudgetItemsForPlanWithAmountsCache;
import com.pellalix.budget.cache.service.business.items.BudgetPlanAmountInfoCache;
import com.pellalix.budget.cache.service.business.items.CurrencyAmountsDataCache;
import com.pellalix.budget.cache.service.business.items.TransactionPreFillCache;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;

import java.util.ArrayList;
import java.util.List;

public class BusinessServiceCacheable extends BusinessServiceBase {

    private final BeanContext beanContext;
    private final CacheService cacheService;

    public BusinessServiceCacheable(BeanContext beanContext) {
        super(beanContext);
        this.beanContext = beanContext;
        // The cache service is fetched once from the context and reused by every save below.
        cacheService = beanContext.getCacheService();
    }

    @Override
    public List<TransactionPreFill> getTransactionsPreFills(ID budgetId, int kindId, int maxCount)
            throws RemoteException {
        // The base query runs outside the try, so its own RemoteException reaches the caller
        // unchanged and nothing is cached for a failed query.
        List<TransactionPreFill> list = super.getTransactionsPreFills(budgetId, kindId, maxCount);

        try {
            TransactionPreFillCache cache = new TransactionPreFillCache();
            cache.budgetId = budgetId;
            cache.kindId = kindId;
            cache.maxCount = maxCount;
            cache.items = list;
            // The values after the item form the key: the same three values, in the same order,
            // that BusinessServiceCached passes to readCache, so a later identical call can find
            // this entry.
            cacheService.saveCache(cache, budgetId, kindId, maxCount);
        } catch (Exception e) {
            // Whether this rethrows is up to handleStatic; if it returns, the list below is still
            // returned even though nothing was saved.
            RemoteException.handleStatic(e);
        }
        return list;
    }

    @Override
    public List<BudgetPlanAmountInfo> getBudgetPlanAmounts(ID budgetPlanId, int transactionTypeId, boolean forceNotEmpty)
            throws RemoteException {
        List<BudgetPlanAmountInfo> list = super.getBudgetPlanAmounts(budgetPlanId, transactionTypeId, forceNotEmpty);

        try {
            BudgetPlanAmountInfoCache cache = new BudgetPlanAmountInfoCache();
            cache.budgetPlanId = budgetPlanId;
            cache.transactionTypeId = transactionTypeId;
            cache.forceNotEmpty = forceNotEmpty;
            cache.items = list;
            cacheService.saveCache(cache, budgetPlanId, transactionTypeId, forceNotEmpty);
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
        return list;
    }

    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItemsForPlanWithAmounts(ID budgetPlanId, int transactionTypeId,
            boolean forceNotEmpty) throws RemoteException {
        ExpandableList<ListBudgetItem, ID> list = super.getBudgetItemsForPlanWithAmounts(budgetPlanId, transactionTypeId,
                forceNotEmpty);

        try {
            BudgetItemsForPlanWithAmountsCache cache = new BudgetItemsForPlanWithAmountsCache();
            cache.budgetPlanId = budgetPlanId;
            cache.transactionTypeId = transactionTypeId;
            cache.forceNotEmpty = forceNotEmpty;
            cache.data = list;
            cacheService.saveCache(cache, budgetPlanId, transactionTypeId, forceNotEmpty);
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
        return list;
    }

    @Override
    public CurrencyAmountsData getTotalAmounts(SummaryAmountsRequest summaryAmountsRequest, Integer transactionTypeId)
            throws RemoteException {
        // Computed before the try for the same reason as the other methods: a failing base query
        // is not caught by the cache-save handler.
        final CurrencyAmountsData data = super.getTotalAmounts(summaryAmountsRequest, transactionTypeId);

        try {
            CurrencyAmountsDataCache cache = new CurrencyAmountsDataCache();
            cache.request = summaryAmountsRequest;
            cache.transactionTypeId = transactionTypeId;
            cache.data = data;
            // The request object itself is part of the key, alongside the type id, which is an
            // Integer and so may be null.
            cacheService.saveCache(cache, summaryAmountsRequest, transactionTypeId);
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
        return data;
    }

    @Override
    public ExpandableList<ListBudgetItem, ID> getBudgetItemsForChooser(ID budgetId, int transactionTypeId,
            boolean calculateRemainingAmounts) throws RemoteException {
        final ExpandableList<ListBudgetItem, ID> list = super.getBudgetItemsForChooser(budgetId, transactionTypeId,
                calculateRemainingAmounts);

        try {
            BudgetItemsForChooserCacheable cacheable = new BudgetItemsForChooserCacheable();
            cacheable.items = list;
            cacheable.budgetId = budgetId;
            cacheable.typeId = transactionTypeId;
            cacheable.calculateRemainingAmounts = calculateRemainingAmounts;
            // The item stores the type as typeId, but the key order of budget id, type and flag
            // still matches the chooser read in BusinessServiceCached.
            cacheService.saveCache(cacheable, budgetId, transactionTypeId, calculateRemainingAmounts);
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }
        return list;
    }

    @Override
    public void filterAccounts(List<Account> rawList, AccountFilter filter, ID preselectedAccountId, ID selectedAccountId)
            throws RemoteException {

        // The base call runs first and the ids are collected from rawList afterwards, so the cache
        // records whatever accounts the list holds once super has returned.
        super.filterAccounts(rawList, filter, preselectedAccountId, selectedAccountId);

        try {
            AccountsFilterCacheable cacheable = new AccountsFilterCacheable();
            cacheable.accountFilter = filter;
            // Only the ids are kept, not the Account rows; the cached reader uses them to decide
            // which rows of a new list to keep. The two account ids go into the key but not into
            // the stored item.
            cacheable.ids = new ArrayList<ID>();
            for (Account dbo : rawList) {
                cacheable.ids.add(dbo.id);
            }
            cacheService.saveCache(cacheable, filter, preselectedAccountId, selectedAccountId);
        } catch (Exception e) {
            RemoteException.handleStatic(e);
        }

    }

}
