/*
 * Gives any Component short accessors that inject UserData descriptors through its provider,
 * covering every descriptor except userDataUpdate. Each call performs its own inject.
 */
package com.pellalix.budget.app.system.component.data

import net.dalronix.core.component.Component

fun Component.whenPlanUpdated() = provider.inject(UserData.planUpdateEvent)

fun Component.whenPlanAmountUpdated() = provider.inject(UserData.planAmountUpdateEvent)

fun Component.whenTransactionUpdated() = provider.inject(UserData.transactionsUpdateEvent)

fun Component.injectAmountFormatter() = provider.inject(UserData.amountFormatterDescriptor)

/**
 * Unlike the Unit-typed signals, this one resolves to an Entity carrying an Int currency id.
 */
fun Component.whenDefaultCurrencyIdChanged() = provider.inject(UserData.defaultCurrencyIdChangedEvent)

fun Component.whenUserCurrencyChanged() = provider.inject(UserData.userCurrencyChangedEvent)

fun Component.whenBudgetUpdated() = provider.inject(UserData.budgetUpdate)

fun Component.whenAccountUpdated() = provider.inject(UserData.accountUpdateEvent)

fun Component.whenSubscriptionStatusUpdated() = provider.inject(UserData.subscriptionStatusUpdateEvent)
