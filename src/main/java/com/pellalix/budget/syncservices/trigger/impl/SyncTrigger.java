/*
 * Decides whether each kind of loader sync should run now, keeping the time each resource, or each
 * key within a resource, was last requested. Every sync method asks a TimeHolder, either held
 * directly or looked up in a map by id, filter key or budget-and-interval, whether its timeout has
 * passed or the request forces. A request that passes stamps the holder, builds an intent carrying
 * the from-UI flag, launches LoaderService and then starts SyncManager at once. Delayed work is
 * posted to a main-looper Handler, which calls back into handleMessage.
 */
package com.pellalix.budget.syncservices.trigger.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.pellalix.budget.app.utils.BundleUtil;
import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.TimeUnits;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.syncservices.loader.LoaderParams;
import com.pellalix.budget.syncservices.loader.LoaderService;
import com.pellalix.budget.syncservices.sync.SyncManager;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Stores last synced info and allow to control next "sync" operations executing WHEN (not NOW)
 * <p>Handler.Callback is implementing to make all sync requests in
 * the same thread. <p>All methods are not synced, so they should be in same thread
 */
final class SyncTrigger implements Handler.Callback {

	// api args
	private static final int MSG_FRIENDS_FORCE = 1;
	// api args
	private static final int MSG_BUDGETS_FORCE = 2;

	// loop args
	private static final int MSG_SYNC_ON_DEMAND_DELAY = 101;

	private final Context context;

	// use this handler to simplify threads for use this class
	private final Handler handler = new Handler(Looper.getMainLooper(), this);

	// resettable holder
	private long syncOnDemandDelayedTime = Long.MIN_VALUE;

	// lazy holders
	private final TimeHolder syncAllTime = new TimeHolder();
	/**
	 * Each holder remembers when its resource was last let through; the timeout it is checked
	 * against lives in the matching sync method, for example 1 hour for my-user data and 24 hours
	 * for the subscription status.
	 */
	private final TimeHolder syncMyUserTime = new TimeHolder();
	private final TimeHolder syncMyUserSubscriptionStatusTime = new TimeHolder();
	private final TimeHolder syncFriendsTime = new TimeHolder();
	private final TimeHolder syncAccountsTime = new TimeHolder();
	private final TimeHolder syncBudgetsTime = new TimeHolder();

	private final TimeHolder syncDictionariesTime = new TimeHolder();
	private final TimeHolder syncUserSettingsLastTime = new TimeHolder();
	private final TimeHolder syncServiceStatusLastTime = new TimeHolder();

	// maps for different ids
	private final Map<ID, TimeHolder> syncBudgetItemsTime = new HashMap<>();
	/**
	 * Holders in these maps are created on the first request for a key and never removed, so each
	 * map grows by one entry per distinct key.
	 */
	private final Map<ID, TimeHolder> syncBudgetPlansTime = new HashMap<>();
	private final Map<ID, TimeHolder> syncBudgetPlanAmountsTime = new HashMap<>();
	private final Map<ID, TimeHolder> syncFullPlanDataTime = new HashMap<>();
	private final Map<ID, TimeHolder> syncBudgetLastTransactionsTime = new HashMap<>();
	private final Map<ID, TimeHolder> syncAccountWithRefreshBalanceTime = new HashMap<>();

	/**
	 * Keyed by budget plus interval bounds, so the same budget asked for a different start or end
	 * gets its own timeout.
	 */
	private final Map<BudgetAndInterval, TimeHolder> syncTransactionByIntervalTime = new HashMap<>();
	/**
	 * Keyed by the filter's unique key string; this is the only map that
	 * resetSyncTimeForTransactionFilter clears.
	 */
	private final Map<String, TimeHolder> syncBudgetTransactionListTime = new HashMap<>();


	SyncTrigger(Context context) {
		this.context = context;
	}


	/**
	 * Send message delayed to handler
	 */
	private void postMessage(int msgId, long delayMillis) {
		// Removing first makes a repeat call replace the pending message instead of queueing a
		// second one, so the latest delay wins even when it is later than the one it replaces.
		handler.removeMessages(msgId);
		handler.sendEmptyMessageDelayed(msgId, delayMillis);
	}

	/**
	 * Return true if reload requested
	 */
	private boolean requestReload(SyncRequest request, TimeHolder holder, long timeoutMillis) {
		// Asking is itself the record: the holder stamps its time when it returns true, so a
		// caller that gets true must launch the load or that window is lost.
		boolean requsted = holder.request(timeoutMillis, request);
		return requsted;
	}

	/**
	 * Return true if reload requested
	 */
	private <T> boolean requestReload(SyncRequest request, Map<T, TimeHolder> map, T key, long timeoutMillis) {
		// A new holder starts with its time far in the past, so the first request for any key
		// passes.
		if (!map.containsKey(key))
			map.put(key, new TimeHolder());
		return requestReload(request, map.get(key), timeoutMillis);
	}

	/**
	 * Return true if reload requested
	 */
	private boolean requestReloadHours(SyncRequest request, TimeHolder holder, int hours) {
		return requestReload(request, holder, TimeUnits.hours(hours));
	}

	/**
	 * Return true if reload requested
	 */
	private <T> boolean requestReloadHours(SyncRequest request, Map<T, TimeHolder> map, T key, int hours) {
		return requestReload(request, map, key, TimeUnits.hours(hours));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Delayed friends and budgets messages run as Force, so they bypass the timeout but do not
		// mark the load as coming from the user.
		switch (msg.what) {
			case MSG_FRIENDS_FORCE:
				syncFriends(SyncRequest.Force);
				break;
			case MSG_BUDGETS_FORCE:
				syncBudgets(SyncRequest.Force);
				break;

			case MSG_SYNC_ON_DEMAND_DELAY:
				syncOnDemand();
				break;
		}

		// Every message, known or not, is reported as handled.
		return true;
	}

	/**
	 * Create loader intent
	 */
	private Intent intent(SyncRequest request, String action) {
		Intent intent = new Intent(action);
		// Only User sets this extra to true; Lazy and Force both send false.
		intent.putExtra(LoaderParams.KEY_IS_FROM_UI, request.fromUser);
		return intent;
	}

	/**
	 * Call loader service
	 */
	private void syncLoad(Intent intent) {
		// The loader is launched before SyncManager starts; the immediate start also cancels any
		// pending delayed on-demand sync.
		LoaderService.launch(context, intent);

		// sync on demand after each loader call
		syncOnDemand();
	}

	/**
	 * Return current time
	 */
	private long currentTime() {
		// Uptime does not jump when the wall clock is changed, and holders only compare
		// differences of it.
		return SystemClock.uptimeMillis();
	}


	/**
	 * Sync on demand - execute sync immediately
	 */
	void syncOnDemand() {
		handler.removeMessages(MSG_SYNC_ON_DEMAND_DELAY);
		// MIN_VALUE marks nothing as pending, so the next syncOnDemandDelayed call always posts.
		this.syncOnDemandDelayedTime = Long.MIN_VALUE;

		SyncManager.startService(context);
	}

	/**
	 * Keeps at most one pending on-demand sync and only ever moves it earlier. Example: one is
	 * pending at now+5000; a call with 2000 gives now+2000, which is earlier, so it is reposted; a
	 * later call with 8000 is ignored. A stored time already in the past counts as nothing
	 * pending.
	 */
	void syncOnDemandDelayed(long millis) {
		final long delayedTime = currentTime() + millis;

		// if not already delayed or new delay time is less than already requested
		if (this.syncOnDemandDelayedTime < currentTime() || delayedTime < this.syncOnDemandDelayedTime) {
			this.syncOnDemandDelayedTime = delayedTime;

			// should be at least 1
			long toPost = Math.max(1, delayedTime - currentTime());
			// The current time is read again here, so the posted delay can be slightly shorter
			// than millis; a zero or negative delay is posted as 1.
			postMessage(MSG_SYNC_ON_DEMAND_DELAY, toPost);
		}
	}

	// Wrappers with lazy sync control for resources

	void syncAll(SyncRequest request) {
		// Launches the loader directly rather than through syncLoad, so no immediate SyncManager
		// start follows a full sync.
		if (requestReloadHours(request, syncAllTime, 24)) {
			Intent intent = intent(request, LoaderParams.ACTION_REQUEST_SYNC_ALL);
			LoaderService.launch(context, intent);
		}
	}

	void syncMyUserData(SyncRequest request) {
		if (requestReloadHours(request, syncMyUserTime, 1))
			syncLoad(intent(request, LoaderParams.ACTION_REQUEST_SYNC_MY_USER_DATA));
	}

	void syncMyUserSubscriptionStatus(SyncRequest request) {
		if (requestReloadHours(request, syncMyUserSubscriptionStatusTime, 24))
			syncLoad(intent(request, LoaderParams.ACTION_REQUEST_SYNC_MY_USER_SUBSCRIPTION_STATUS));
	}

	void syncUserSettings(SyncRequest request) {
		if (requestReloadHours(request, syncUserSettingsLastTime, 6))
			syncLoad(intent(request, LoaderParams.ACTION_REQUEST_SYNC_USER_SETTINGS));
	}

	void syncDictionaries(SyncRequest request) {
		if (requestReloadHours(request, syncDictionariesTime, 24))
			syncLoad(intent(request, LoaderParams.ACTION_REQUEST_SYNC_DICTIONARIES));
	}

	void syncFriends(SyncRequest request) {
		// Example: a Lazy call 5 hours after the last accepted one is under the 12-hour timeout,
		// so nothing is launched; a Force or User call launches and restarts the 12-hour window.
		if (requestReloadHours(request, syncFriendsTime, 12))
			syncLoad(intent(request, LoaderParams.ACTION_REQUEST_SYNC_FRIENDS));
	}

	void syncFriendsForceDelayed(long delay) {
		postMessage(MSG_FRIENDS_FORCE, delay);
	}

	void syncAccounts(SyncRequest request) {
		if (requestReloadHours(request, syncAccountsTime, 12))
			syncLoad(intent(request, LoaderParams.ACTION_REQUEST_SYNC_ACCOUNTS));
	}

	void syncAccountWithRefreshBalance(SyncRequest request, ID accountId) {
		// SyncTriggerServiceImpl calls this only with User, which always passes, so the one-hour
		// holder only records the time.
		if (requestReloadHours(request, syncAccountWithRefreshBalanceTime, accountId, 1)) {
			Intent intent = intent(request, LoaderParams.ACTION_REQUEST_SYNC_ACCOUNT_WITH_RECALCULATE);
			BundleUtil.put(intent, LoaderParams.KEY_ACCOUNT_ID, accountId);
			syncLoad(intent);
		}
	}

	void syncBudgets(SyncRequest request) {
		// Same check as requestReloadHours with 4 hours.
		if (requestReload(request, syncBudgetsTime, TimeUnits.hours(4L)))
			syncLoad(intent(request, LoaderParams.ACTION_REQUEST_SYNC_BUDGETS));
	}

	void syncBudgetsForceDelayed(long time) {
		postMessage(MSG_BUDGETS_FORCE, time);
	}

	void syncBudgetItems(SyncRequest request, ID budgetId) {
		if (requestReloadHours(request, syncBudgetItemsTime, budgetId, 4)) {
			Intent intent = intent(request, LoaderParams.ACTION_REQUEST_SYNC_BUDGET_ITEMS);
			BundleUtil.put(intent, LoaderParams.KEY_BUDGET_ID, budgetId);
			syncLoad(intent);
		}
	}

	void syncBudgetPlans(SyncRequest request, ID budgetId) {
		if (requestReloadHours(request, syncBudgetPlansTime, budgetId, 4)) {
			Intent intent = intent(request, LoaderParams.ACTION_REQUEST_SYNC_BUDGET_PLANS);
			BundleUtil.put(intent, LoaderParams.KEY_BUDGET_ID, budgetId);
			syncLoad(intent);
		}
	}

	void syncPlanAmounts(SyncRequest request, ID planId) {
		if (requestReloadHours(request, syncBudgetPlanAmountsTime, planId, 4)) {
			Intent intent = intent(request, LoaderParams.ACTION_REQUEST_SYNC_BUDGET_PLAN_AMOUNTS);
			BundleUtil.put(intent, LoaderParams.KEY_BUDGET_PLAN_ID, planId);
			syncLoad(intent);
		}
	}

	void syncFullPlanData(SyncRequest request, ID planId) {
		if (requestReloadHours(request, syncFullPlanDataTime, planId, 48)) {
			Intent intent = intent(request, LoaderParams.ACTION_REQUEST_SYNC_FULL_PLAN_DATA);
			// The plan id goes in as its string form rather than through BundleUtil as the other
			// ids do, so this extra holds a String.
			intent.putExtra(LoaderParams.KEY_BUDGET_PLAN_ID, planId.toString());
			// The forced accounts sync that follows always passes, so every accepted request here
			// also launches an accounts load and restarts the accounts window.
			syncLoad(intent);
			// also force accounts sync
			syncAccounts(SyncRequest.Force);
		}
	}

	void syncLastTransactions(SyncRequest request, ID budgetId) {
		if (requestReloadHours(request, syncBudgetLastTransactionsTime, budgetId, 12)) {
			Intent intent = intent(request, LoaderParams.ACTION_REQUEST_SYNC_LAST_TRANSACTIONS);
			BundleUtil.put(intent, LoaderParams.KEY_BUDGET_ID, budgetId);
			syncLoad(intent);
			// also force accounts sync
			syncAccounts(SyncRequest.Force);
		}
	}

	void syncTransactionsByFilter(SyncRequest request, TransactionsFilter filter) {
		// Filters with the same unique key share one 12-hour timeout.
		if (requestReloadHours(request, syncBudgetTransactionListTime, filter.getUniqueKey(), 12)) {
			Intent intent = intent(request, LoaderParams.ACTION_REQUEST_SYNC_TRANSACTIONS_BY_FILTER);
			intent.setAction(LoaderParams.ACTION_REQUEST_SYNC_TRANSACTIONS_BY_FILTER);
			BundleUtil.put(intent, LoaderParams.KEY_TRANSACTIONS_FILTER, filter);
			syncLoad(intent);
		}
	}

	void syncServiceStatus(SyncRequest request) {
		if (requestReloadHours(request, syncServiceStatusLastTime, 1)) {
			syncLoad(intent(request, LoaderParams.ACTION_REQUEST_SYNC_SERVICE_STATUS));
		}
	}

	void resetSyncTimeForTransactionFilter() {
		// New holders start ready, so after this the next request for any filter passes, even a
		// lazy one.
		syncBudgetTransactionListTime.clear();
	}

	void syncTransactionsByInterval(SyncRequest request, ID budgetId, DateTime startTime, DateTime endTime) {
		// A new key object is built on each call; the holder is reused only when it matches an
		// existing key in the map.
		if (requestReloadHours(request, syncTransactionByIntervalTime, new BudgetAndInterval(budgetId, startTime, endTime), 1)) {
			Intent intent = intent(request, LoaderParams.ACTION_REQUEST_SYNC_TRANSACTIONS_IN_INTERVAL);
			BundleUtil.put(intent, LoaderParams.KEY_BUDGET_ID, budgetId);
			BundleUtil.put(intent, LoaderParams.KEY_START_TIME, startTime);
			BundleUtil.put(intent, LoaderParams.KEY_END_TIME, endTime);
			syncLoad(intent);
		}
	}


	// helper
	private class TimeHolder {
		/**
		 * Starts a year back, so the first check sees an interval above any timeout used here (at
		 * most 48 hours) and passes.
		 */
		private volatile long lastTime = -TimeUnits.days(365L);

		/**
		 * Return true if ready for reload
		 */
		private boolean request(long requestForce, SyncRequest request) {
			// current interval
			long lastInterval = currentTime() - lastTime;

			// Force and User both carry force=true. The test is strict, so an interval exactly
			// equal to the timeout is not yet ready.
			boolean ready = request.force || (lastInterval > requestForce);
			if (ready) {
				// The time is stamped on forced requests too, which restarts the lazy window for
				// that resource.
				lastTime = currentTime();
			}

			return ready;
		}
	}

	private static class BudgetAndInterval extends CompareUtils.SafeComparableImpl {
		private final ID budgetId;
		private final long startMillis;
		private final long endMillis;

		private BudgetAndInterval(ID budgetId, DateTime startTime, DateTime endTime) {
			this.budgetId = budgetId;
			// A null bound becomes 0, so a null bound and a bound at the epoch produce the same
			// key.
			this.startMillis = startTime == null ? 0 : startTime.getMillis();
			this.endMillis = endTime == null ? 0 : endTime.getMillis();
		}

		@Override
		public Object[] getCompareObjects() {
			// These three values are handed to the comparison base class, and map lookups by
			// interval key rest on them.
			return new Object[]{budgetId, startMillis, endMillis};
		}
	}
}
