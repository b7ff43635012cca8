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
    val defaultCurrencyIdChangedEvent = createDescriptor<Entity<Int>>()

    /**
     * Fires when transactions for any budget update.
     */
    val transactionsUpdateEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires when budget subscription status updates
     */
    val subscriptionStatusUpdateEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires when plan in any budget updates.
     */
    val planUpdateEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires when plan amount in any budget updates.
     */
    val planAmountUpdateEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires when account updates
     */
    val accountUpdateEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires each time user currency changes.
     */
    val userCurrencyChangedEvent = createDescriptor<Entity<Unit>>()

    /**
     * Fires each time user information is updated.
     */
    val userDataUpdate = createDescriptor<Entity<Unit>>()

    /**
     * Fires when budget is updated.
     */
    val budgetUpdate = createDescriptor<Entity<Unit>>()

    /**
     * Provides AmountFormatter.
     */
    val amountFormatterDescriptor = createDescriptor<Entity<AmountFormatter>>()

}
