/*
 * SyncTriggerService whose methods all have empty bodies, so a component that asks for
 * synchronization through it while demo data is generated gets an immediate return and no work is
 * started. Methods taking IDs, filters, date ranges or delays never read their arguments, so null
 * or unknown values cause no error.
 */
package com.pellalix.budget.core.demo.data.context;

import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.syncservices.trigger.SyncTriggerService;

import org.joda.time.DateTime;

public class DataGeneratorSyncTriggerService implements SyncTriggerService {
    @Override
    public void syncAll() {
    }

    @Override
    public void syncOnDemand() {
    }

    @Override
    public void syncOnDemand(long millisecondsFromNow) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void syncDictionaries() {
    }

    @Override
    public void syncMyUserSubscriptionStatusForce() {
    }

    @Override
    public void syncMyUserData() {
    }

    @Override
    public void syncMyUserDataForce() {
    }

    @Override
    public void syncMyUserDataFromUserRequest() {
    }

    @Override
    public void syncBudgets() {
    }

    @Override
    public void syncBudgetsForce() {
    }

    @Override
    public void syncBudgetsForceDelayed(long delayMillis) {
    }

    @Override
    public void syncBudgetsFromUserRequest() {
    }

    @Override
    public void syncAccounts() {
    }

    @Override
    public void syncAccountsForce() {
    }

    @Override
    public void syncAccountsFromUserRequest() {
    }

    @Override
    public void syncUserSettings() {
    }

    @Override
    public void syncFriends() {
    }

    @Override
    public void syncFriendsForce() {
    }

    @Override
    public void syncFriendsForceDelayed(long delayMillis) {
    }

    @Override
    public void syncFriendsFromUserRequest() {
    }

    @Override
    public void syncLastTransactions(ID budgetId) {
    }

    @Override
    public void syncAccountFromUserRequestWithRefreshBalance(ID accountId) {
    }

    @Override
    public void syncTransactionsByIntervalFromUserRequest(ID budgetId, DateTime dateTimeMin, DateTime dateTimeMax) {
    }

    @Override
    public void syncTransactionsByIntervalForce(ID budgetId, DateTime dateTimeMin, DateTime dateTimeMax) {
    }

    @Override
    public void syncTransactionsByFilter(TransactionsFilter filter) {
    }

    @Override
    public void syncTransactionByFilterFromUserRequest(TransactionsFilter filter) {
    }

    @Override
    public void syncTransactionByFilterForce(TransactionsFilter filter) {
    }

    @Override
    public void syncServiceStatus() {
    }

    @Override
    public void syncBudgetItems(ID budgetId) {
    }

    @Override
    public void syncBudgetItemsForce(ID budgetId) {
    }

    @Override
    public void syncBudgetItemsFromUserRequest(ID budgetId) {
    }

    @Override
    public void syncPlanAmounts(ID planId) {
    }

    @Override
    public void syncPlanAmountsForce(ID planId) {
    }

    @Override
    public void syncPlanAmountsFromUserRequest(ID planId) {
    }

    @Override
    public void syncFullPlanData(ID planId) {
    }

    @Override
    public void syncFullPlanDataFromUserRequest(ID planId) {
    }

    @Override
    public void syncBudgetPlans(ID budgetItemId) {
    }

    @Override
    public void syncBudgetPlansForce(ID budgetItemId) {
    }

    @Override
    public void syncBudgetPlansFromUserRequest(ID budgetItemId) {
    }

    @Override
    public void resetSyncTimeForTransactionFilter() {
    }

    @Override
    public void syncMyUserSubscriptionStatus() {
    }
}
