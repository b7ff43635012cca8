/*
 * Serves the same six queries as BusinessServiceBase from the CacheService where possible, and
 * falls back to the base class when a read fails. Each method passes an empty cache item plus the
 * call's arguments to readCache and returns the result held in the item it gets back. Any
 * exception from the read or the null check goes to CacheNotFoundException.handle, and if that
 * returns, the base query runs. A miss therefore costs one failed read plus the normal
 * computation. Entries are expected to have been written by BusinessServiceCacheable with the same
 * argument order.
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
import com.pellalix.budget.cache.service.CacheNotFoundException;
import com.pellalix.budget.cache.service.CacheService;
import com.pellalix.budget.cache.service.business.items.AccountsFilterCacheable;
import com.pellalix.budget.cache.service.business.items.BudgetItemsForChooserCacheable;
import com.pellalix.budget.cache.service.business.items.BudgetItemsForPlanWithAmountsCache;
import com.pellalix.budget.cache.service.business.items.BudgetPlanAmountInfoCache;
import com.pellalix.budget.cache.service.business.items.CurrencyAmountsDataCache;
import com.pellalix.budget.cache.service.business.items.TransactionPreFillCache;
import com.pellalix.budget.cache.util.CacheUtil;
import com.pellalix.budget.common.collections.expandablelist.ExpandableList;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.Account;

import java.util.Iterator;
import java.util.List;

public class BusinessServiceCached extends BusinessServiceBase {

	private final BeanContext beanContext;
	private final CacheService cacheService;

	public BusinessServiceCached(BeanContext beanContext) {
		super(beanContext);
		this.beanContext = beanContext;
		cacheService = beanContext.getCacheService();
	}

	@Override
	public List<TransactionPreFill> getTransactionsPreFills(ID budgetId, int kindId, int maxCount)
			throws RemoteException {
		try {
			// The new instance tells readCache which item type to load; the items used are taken
			// from the object it returns.
			TransactionPreFillCache cache = cacheService.readCache(new TransactionPreFillCache(), budgetId, kindId,
					maxCount);
			// If checkNotNull throws on a missing list, control goes to the catch, and the base
			// service computes the result instead of null being returned.
			CacheUtil.checkNotNull(cache.items);
			return cache.items;
		} catch (Exception e) {
			// fall back to the base service
			CacheNotFoundException.handle(e);
			// Reached only if handle returned; the result computed here is not written back to the
			// cache by this class.
			return super.getTransactionsPreFills(budgetId, kindId, maxCount);
		}
	}

	@Override
	public List<BudgetPlanAmountInfo> getBudgetPlanAmounts(ID planId, int transactionTypeId, boolean forceNotEmpty)
			throws RemoteException {
		try {
			BudgetPlanAmountInfoCache cache = cacheService.readCache(new BudgetPlanAmountInfoCache(), planId,
					transactionTypeId, forceNotEmpty);
			CacheUtil.checkNotNull(cache.items);
			return cache.items;
		} catch (Exception e) {
			// fall back to the base service
			CacheNotFoundException.handle(e);
			return super.getBudgetPlanAmounts(planId, transactionTypeId, forceNotEmpty);
		}
	}

	@Override
	public ExpandableList<ListBudgetItem, ID> getBudgetItemsForPlanWithAmounts(ID planId, int transactionTypeId,
			boolean forceNotEmpty) throws RemoteException {
		try {
			BudgetItemsForPlanWithAmountsCache cache = cacheService.readCache(
					new BudgetItemsForPlanWithAmountsCache(), planId, transactionTypeId, forceNotEmpty);
			// Same miss handling as the other reads: a failed check sends the call to the base
			// query below.
			CacheUtil.checkNotNull(cache.data);
			return cache.data;
		} catch (Exception e) {
			// fall back to the base service
			CacheNotFoundException.handle(e);
			return super.getBudgetItemsForPlanWithAmounts(planId, transactionTypeId, forceNotEmpty);
		}
	}

	@Override
	public CurrencyAmountsData getTotalAmounts(SummaryAmountsRequest summaryAmountsRequest, Integer transactionTypeId)
			throws RemoteException {
		try {
			final CurrencyAmountsDataCache cache = cacheService.readCache(new CurrencyAmountsDataCache(),
					summaryAmountsRequest, transactionTypeId);
			CacheUtil.checkNotNull(cache.data);
			return cache.data;
		} catch (Exception e) {
			// fall back to the base service
			CacheNotFoundException.handle(e);
			return super.getTotalAmounts(summaryAmountsRequest, transactionTypeId);
		}
	}

	@Override
	public ExpandableList<ListBudgetItem, ID> getBudgetItemsForChooser(ID budgetId, int transactionTypeId,
			boolean calculateRemainingAmounts) throws RemoteException {
		try {
			// Unlike the other reads, the items are returned without a checkNotNull step, so
			// whatever the entry holds goes straight to the caller.
			return cacheService.readCache(new BudgetItemsForChooserCacheable(), budgetId, transactionTypeId,
					calculateRemainingAmounts).items;
		} catch (Exception e) {
			// fall back to the base service
			CacheNotFoundException.handle(e);
			return super.getBudgetItemsForChooser(budgetId, transactionTypeId, calculateRemainingAmounts);
		}
	}

	@Override
	protected void filterAccounts(List<Account> rawList, AccountFilter filter, ID preselectedAccountId,
			ID selectedAccountId) throws RemoteException {
		try {
			// The key includes both account ids, matching the save in BusinessServiceCacheable,
			// but only the stored ids list is used for filtering.
			AccountsFilterCacheable cacheable = cacheService.readCache(new AccountsFilterCacheable(), filter,
					preselectedAccountId, selectedAccountId);
			// Filters rawList in place: rows whose id is absent from the cached ids are removed,
			// except the selected account, which is always kept. For example, ids 1, 2 and 3 with
			// cached ids {1} and selected id 3 leave rows 1 and 3. The preselected id gets no such
			// exemption.
			Iterator<Account> iterator = rawList.iterator();
			while (iterator.hasNext()) {
				Account dbo = iterator.next();
				ID id = dbo.id;
				if (selectedAccountId != null && selectedAccountId.equals(id)) {
					continue;
				}
				if (!cacheable.ids.contains(id)) {
					// Removal goes through the iterator, so the loop can shrink rawList while
					// walking it without a ConcurrentModificationException.
					iterator.remove();
				}
			}
		} catch (Exception e) {
			// fall back to the base service
			CacheNotFoundException.handle(e);
			// If the read succeeded but something failed during the loop, rawList may already be
			// partly trimmed when the base filter runs on it.
			super.filterAccounts(rawList, filter, preselectedAccountId, selectedAccountId);
		}
	}

}
