/*
 * Serves as an app-wide event bus with one private event per kind of request. Each request method
 * fires its event, and the paired listen method subscribes an action to it under the caller's
 * Context. A listener only hears a request sent through the same instance. Every event carries no
 * value except the budget plan request, which passes a BudgetID.
 */
package com.pellalix.budget.mvvm

import com.pellalix.budget.app.data.domain.BudgetID
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.subscribe

class GlobalEventsComponent(context: Context) : Component(context) {

    /**
     * The events come from Component's genericEvent and typedEvent and are private, so outside
     * code can only fire or listen through the paired methods.
     */
    private val requestOpenAllTransactions = genericEvent()

    private val requestOpenInAppSurvey = genericEvent()

    private val requestRateInGooglePlay = genericEvent()

    private val requestShowBudgetingGuide = genericEvent()

    private val requestOpenSubscriptionManagement = genericEvent()

    private val requestCreateBudgetPlan = typedEvent<BudgetID>()

    private val requestOpenFriendsList = genericEvent()

    private val requestOpenManageSubscriptions = genericEvent()

    /* Request open all transactions */

    fun requestOpenAllTransactions() {
        requestOpenAllTransactions.sendEvent()
    }

    fun listenOpenAllTransactions(context: Context, action: () -> Unit) {
        // The subscription is made under the caller's context, not this component's, and the event
        // value is ignored.
        requestOpenAllTransactions.subscribe(context) { action() }
    }

    /* Request open app survey */

    fun requestOpenInAppSurvey() {
        requestOpenInAppSurvey.sendEvent()
    }

    fun listenOpenInAppSurvey(context: Context, action: () -> Unit) {
        requestOpenInAppSurvey.subscribe(context) { action() }
    }

    /* Request Rate in Google Play */

    fun requestRateInGooglePlay() {
        requestRateInGooglePlay.sendEvent()
    }

    fun listenRateInGooglePlay(context: Context, action: () -> Unit) {
        requestRateInGooglePlay.subscribe(context) { action() }
    }

    /* Request Show Budgeting Guide */

    fun requestShowBudgetingGuide() {
        requestShowBudgetingGuide.sendEvent()
    }

    fun listenShowBudgetingGuide(context: Context, action: () -> Unit) {
        requestShowBudgetingGuide.subscribe(context) { action() }
    }

    /* Request create budget plan */

    fun requestCreateBudgetPlan(budgetId: BudgetID) {
        requestCreateBudgetPlan.sendEvent(budgetId)
    }

    /**
     * Despite the Overview suffix, this listens to the same event that requestCreateBudgetPlan
     * fires, so it receives every such request, whoever sends it.
     */
    fun listenCreateBudgetPlanFromOverview(context: Context, action: (BudgetID) -> Unit) {
        requestCreateBudgetPlan.subscribe(context) { action(it) }
    }

    /* Request Open Subscription Management */

    fun requestOpenSubscriptionManagement() {
        requestOpenSubscriptionManagement.sendEvent()
    }

    fun listenOpenSubscriptionManagement(context: Context, action: () -> Unit) {
        requestOpenSubscriptionManagement.subscribe(context) { action() }
    }

    /* Request Open Friends List */

    fun requestOpenFriendsList() {
        requestOpenFriendsList.sendEvent()
    }

    fun listenOpenFriendsList(context: Context, action: () -> Unit) {
        requestOpenFriendsList.subscribe(context) { action() }
    }

    /* Request Open Manage Subscriptions */

    fun requestOpenManageSubscriptions() {
        requestOpenManageSubscriptions.sendEvent()
    }

    /**
     * This event is separate from the subscription management event, so a listener on one never
     * hears the other.
     */
    fun listenOpenManageSubscriptions(context: Context, action: () -> Unit) {
        requestOpenManageSubscriptions.subscribe(context) { action() }
    }

}
