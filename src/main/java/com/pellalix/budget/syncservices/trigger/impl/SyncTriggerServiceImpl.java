/*
 * Exposes SyncTriggerService by turning each named operation into a SyncTrigger call with a fixed
 * SyncRequest. Plain names use Lazy, which loads only once that resource's timeout has passed.
 * Names ending in Force use Force, and names ending in FromUserRequest use User; both load at
 * once, and User also flags the load as coming from the UI. Delayed variants pass straight through
 * to the trigger's handler-based scheduling. All timing state lives in the single trigger
 * instance, which reset swaps out.
 */
package com.pellalix.budget.syncservices.trigger.impl;

import android.content.Context;

import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.syncservices.trigger.SyncTriggerService;

import org.joda.time.DateTime;

public class SyncTriggerServiceImpl implements SyncTriggerService {

	private final Context context;
	/**
	 * Volatile so that a trigger swapped in by reset is seen by threads calling afterwards; the
	 * trigger itself does no locking.
	 */
	private volatile SyncTrigger trigger;


	public SyncTriggerServiceImpl(Context context) {
		this.context = context;
		this.trigger = new SyncTrigger(context);
	}

	@Override
	public void reset() {
		// A fresh trigger starts with every holder ready, so the syncAll that follows always
		// launches. Messages already posted by the old trigger stay queued on its handler and
		// still run against the old instance.
		this.trigger = new SyncTrigger(context);
		syncAll();
	}

	@Override
	public void syncOnDemand() {
		this.trigger.syncOnDemand();
	}

	@Override
	public void syncAll() {
		// A lazy full sync passes at most once per 24 hours for each trigger instance.
		this.trigger.syncAll(SyncRequest.Lazy);
	}

	@Override
	public void syncMyUserData() {
		this.trigger.syncMyUserData(SyncRequest.Lazy);
	}

	@Override
	public void syncMyUserSubscriptionStatus() {
		this.trigger.syncMyUserSubscriptionStatus(SyncRequest.Lazy);
	}

	@Override
	public void syncMyUserSubscriptionStatusForce() {
		this.trigger.syncMyUserSubscriptionStatus(SyncRequest.Force);
	}

	@Override
	public void syncMyUserDataForce() {
		this.trigger.syncMyUserData(SyncRequest.Force);
	}

	@Override
	public void syncMyUserDataFromUserRequest() {
		this.trigger.syncMyUserData(SyncRequest.User);
	}

	@Override
	public void syncUserSettings() {
		this.trigger.syncUserSettings(SyncRequest.Lazy);
	}

	@Override
	public void syncOnDemand(long delayMillis) {
		// Keeps only the earliest pending on-demand sync; the no-argument syncOnDemand cancels it
		// and starts at once.
		this.trigger.syncOnDemandDelayed(delayMillis);
	}

	@Override
	public void syncDictionaries() {
		this.trigger.syncDictionaries(SyncRequest.Lazy);
	}

	@Override
	public void syncFriends() {
		this.trigger.syncFriends(SyncRequest.Lazy);
	}

	@Override
	public void syncFriendsFromUserRequest() {
		this.trigger.syncFriends(SyncRequest.User);
	}

	@Override
	public void syncFriendsForce() {
		this.trigger.syncFriends(SyncRequest.Force);
	}

	@Override
	public void syncFriendsForceDelayed(long delay) {
		// A repeat call replaces the pending forced friends sync, so only the last delay counts.
		this.trigger.syncFriendsForceDelayed(delay);
	}

	@Override
	public void syncAccounts() {
		this.trigger.syncAccounts(SyncRequest.Lazy);
	}

	@Override
	public void syncAccountsForce() {
		this.trigger.syncAccounts(SyncRequest.Force);
	}

	@Override
	public void syncAccountsFromUserRequest() {
		this.trigger.syncAccounts(SyncRequest.User);
	}

	@Override
	public void syncAccountFromUserRequestWithRefreshBalance(ID accountId) {
		// Always User, so the refresh-balance load runs on every call and is flagged as from the
		// UI.
		this.trigger.syncAccountWithRefreshBalance(SyncRequest.User, accountId);
	}

	@Override
	public void syncBudgets() {
		this.trigger.syncBudgets(SyncRequest.Lazy);
	}

	@Override
	public void syncBudgetsForce() {
		this.trigger.syncBudgets(SyncRequest.Force);
	}

	@Override
	public void syncBudgetsFromUserRequest() {
		this.trigger.syncBudgets(SyncRequest.User);
	}

	@Override
	public void syncBudgetsForceDelayed(long time) {
		this.trigger.syncBudgetsForceDelayed(time);
	}

	@Override
	public void syncBudgetItems(ID budgetId) {
		this.trigger.syncBudgetItems(SyncRequest.Lazy, budgetId);
	}

	@Override
	public void syncBudgetItemsForce(ID budgetId) {
		this.trigger.syncBudgetItems(SyncRequest.Force, budgetId);
	}

	@Override
	public void syncBudgetItemsFromUserRequest(ID budgetId) {
		this.trigger.syncBudgetItems(SyncRequest.User, budgetId);
	}

	@Override
	public void syncBudgetPlans(ID budgetId) {
		this.trigger.syncBudgetPlans(SyncRequest.Lazy, budgetId);
	}

	@Override
	public void syncBudgetPlansForce(ID budgetId) {
		this.trigger.syncBudgetPlans(SyncRequest.Force, budgetId);
	}

	@Override
	public void syncBudgetPlansFromUserRequest(ID budgetId) {
		this.trigger.syncBudgetPlans(SyncRequest.User, budgetId);
	}

	@Override
	public void syncPlanAmounts(ID planId) {
		this.trigger.syncPlanAmounts(SyncRequest.Lazy, planId);
	}

	@Override
	public void syncFullPlanData(ID planId) {
		// A lazy full-plan sync waits 48 hours per plan; when it runs it also forces an accounts
		// load.
		this.trigger.syncFullPlanData(SyncRequest.Lazy, planId);
	}

	@Override
	public void syncFullPlanDataFromUserRequest(ID planId) {
		this.trigger.syncFullPlanData(SyncRequest.User, planId);
	}

	@Override
	public void syncPlanAmountsForce(ID planId) {
		this.trigger.syncPlanAmounts(SyncRequest.Force, planId);
	}

	@Override
	public void syncPlanAmountsFromUserRequest(ID planId) {
		this.trigger.syncPlanAmounts(SyncRequest.User, planId);
	}

	@Override
	public void syncLastTransactions(ID budgetId) {
		this.trigger.syncLastTransactions(SyncRequest.Lazy, budgetId);
	}

	@Override
	public void syncTransactionsByFilter(TransactionsFilter filter) {
		this.trigger.syncTransactionsByFilter(SyncRequest.Lazy, filter);
	}

	@Override
	public void syncTransactionsByIntervalForce(ID budgetId, DateTime startTime, DateTime endTime) {
		// Interval syncs are offered only as Force or User, so their one-hour holder never blocks
		// a call from this class.
		this.trigger.syncTransactionsByInterval(SyncRequest.Force, budgetId, startTime, endTime);
	}

	@Override
	public void syncTransactionsByIntervalFromUserRequest(ID budgetId, DateTime startTime, DateTime endTime) {
		this.trigger.syncTransactionsByInterval(SyncRequest.User, budgetId, startTime, endTime);
	}

	@Override
	public void syncTransactionByFilterForce(TransactionsFilter filter) {
		this.trigger.syncTransactionsByFilter(SyncRequest.Force, filter);
	}

	@Override
	public void syncTransactionByFilterFromUserRequest(TransactionsFilter filter) {
		this.trigger.syncTransactionsByFilter(SyncRequest.User, filter);
	}

	@Override
	public void resetSyncTimeForTransactionFilter() {
		// After this the next filter sync of any kind runs, the lazy one included.
		this.trigger.resetSyncTimeForTransactionFilter();
	}

	@Override
	public void syncServiceStatus() {
		// A lazy service-status sync passes at most once an hour.
		this.trigger.syncServiceStatus(SyncRequest.Lazy);
	}
}
