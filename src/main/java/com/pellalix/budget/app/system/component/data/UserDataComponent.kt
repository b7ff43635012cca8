/*
 * Turns event-bus change notifications about user data into component events and values. Each
 * updatesOn field owns a generic event that is fed by bus observers for every listed MsgDataType,
 * so a change to any of those types fires it. defaultCurrencyId is seeded from the business
 * service and re-read after throttled user-currency changes. amountFormatter is rebuilt on
 * user-currency settings changes. Fields initialize in declaration order, so businessService and
 * eventBus are injected before any event uses them.
 */
package com.pellalix.budget.app.system.component.data

import com.pellalix.budget.app.system.component.modules.eventBusDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.businessobjects.impl.AmountFormatterImpl
import com.pellalix.budget.common.observatory.MsgAction
import com.pellalix.budget.common.observatory.MsgDataType
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.setAs

class UserDataComponent(context: Context) : Component(context) {

    private val businessService = inject(uiBusinessServiceDescriptor)

    private val eventBus = inject(eventBusDescriptor)

    val currencyIdChanged = updatesOn(MsgDataType.UserCurrency)
    val transactionsUpdate = updatesOn(MsgDataType.BudgetTransaction)

    val accountUpdate = updatesOn(MsgDataType.Account, MsgDataType.Account_Permission)
    val planUpdate = updatesOn(MsgDataType.BudgetPlan)
    val planAmountUpdate = updatesOn(MsgDataType.BudgetPlan, MsgDataType.BudgetPlan_Amount, MsgDataType.BudgetPlan_Amount_Currency,
        MsgDataType.BudgetPlan_ItemAmount, MsgDataType.BudgetPlan_ItemAmount_Currency)
    val userUpdate = updatesOn(MsgDataType.UserData)
    val budgetUpdate = updatesOn(MsgDataType.Budget)

    val subscriptionStatusUpdate = updatesOnType(MsgDataType.MyUserSubscriptionStatus, arrayOf(MsgAction.DataChanged))

    val amountFormatter = value(AmountFormatterImpl(businessService))

    /**
     * Holds the value read at construction until currencyIdChanged passes the throttle. Each such
     * event then triggers a new lookup through mapCatchError.
     */
    val defaultCurrencyId = value(businessService.getDefaultCurrencyId())
            .setAs(currencyIdChanged.throttleSafeDefault { it.mapCatchError {
                businessService.getDefaultCurrencyId()
            } })

    val userCurrencyChanged = updatesOn(MsgDataType.UserCurrency)

    /**
     * Fans in: for each type it creates one per-type event on the entity and list change actions
     * and subscribes it to the single returned event.
     */
    private fun updatesOn(vararg type: MsgDataType): GenericEvent {
        val event = genericEvent()
        type.forEach {
            updatesOnType(it, MsgAction.ENTITY_AND_LIST_CHANGES).subscribe(event)
        }
        return event
    }

    private fun updatesOnType(type: MsgDataType, action: Array<MsgAction>): GenericEvent {
        val event = genericEvent()
        eventBus.observeChanges(action, type) {
            event.sendEvent()
        }
        return event
    }

    init {

        // Assigns a new formatter instance instead of changing the existing one, so holders of
        // amountFormatter receive the replacement through set.
        eventBus.observeChanges(arrayOf(MsgAction.SettingsChange), MsgDataType.UserCurrency) {
            amountFormatter.set(AmountFormatterImpl(businessService))
        }

    }

}
