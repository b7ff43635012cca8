package com.pellalix.budget.app.system.component.data

import com.pellalix.budget.businessobjects.numberformat.AmountFormatter

import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.entity.Entity

/**
 * Holds descriptors only. The extensions in UserDataExtensions inject each one through a
 * component's provider.
 */
object UserData {

    /**
     * Fires when user's default currency changes.
     */
    val DefaultCurrencyIdChangedEvent = createDescriptor<Entity<Int>>()

    /**
     * Fires when transactions for any budget update.
     */
    val TransactionsUpdateEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires when budget subscription status updates
     */
    val SubscriptionStatusUpdateEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires when plan in any budget updates.
     */
    val PlanUpdateEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires when plan amount in any budget updates.
     */
    val PlanAmountUpdateEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires when account updates
     */
    val AccountUpdateEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires each time user currency changes.
     */
    val UserCurrencyChangedEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires each time user information is updated.
     */
    val UserDataUpdate = createDescriptor<Entity<Unit>>()

    /**
     * Fires when budget is updated.
     */
    val BudgetUpdate = createDescriptor<Entity<Unit>>()

    /**
     * Provides AmountFormatter.
     */
    val AmountFormatterDescriptor = createDescriptor<Entity<AmountFormatter>>()

}
