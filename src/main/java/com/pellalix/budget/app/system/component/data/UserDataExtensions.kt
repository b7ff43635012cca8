package com.pellalix.budget.app.system.component.data

import net.dalronix.core.component.Component

/**
 * Each helper resolves its descriptor through this component's provider, so a binding must exist
 * in its context.
 */
fun Component.whenPlanUpdated() = provider.inject(UserData.PlanUpdateEvent)

fun Component.whenPlanAmountUpdated() = provider.inject(UserData.PlanAmountUpdateEvent)

fun Component.whenTransactionUpdated() = provider.inject(UserData.TransactionsUpdateEvent)

fun Component.injectAmountFormatter() = provider.inject(UserData.AmountFormatterDescriptor)

fun Component.whenDefaultCurrencyIdChanged() = provider.inject(UserData.DefaultCurrencyIdChangedEvent)

fun Component.whenUserCurrencyChanged() = provider.inject(UserData.UserCurrencyChangedEvent)

fun Component.whenBudgetUpdated() = provider.inject(UserData.BudgetUpdate)

fun Component.whenAccountUpdated() = provider.inject(UserData.AccountUpdateEvent)

fun Component.whenSubscriptionStatusUpdated() = provider.inject(UserData.SubscriptionStatusUpdateEvent)
