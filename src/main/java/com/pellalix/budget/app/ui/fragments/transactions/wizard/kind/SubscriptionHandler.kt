/*
 * Renders the subscription banner at the top of the transaction-kind selector from a budget's
 * subscription status, and decides when to push the user into subscription management.
 * handleSubscriptionStatus clears the container and picks at most one header layout, based on
 * ownership and the status code. It inflates that layout with setLayout, fills in its text with
 * setMessage, then wires the header's action button to the listener. Automatic openings are
 * throttled: the payment-awaiting case uses a timestamp kept in LocalPreferences across launches,
 * and the payment-required case uses a flag held only by this handler instance.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pellalix.budget.R
import com.pellalix.budget.app.system.analytics.AnalyticsAgent
import com.pellalix.budget.app.system.analytics.AnalyticsHolder
import com.pellalix.budget.app.system.components.ui.uicontext.UiContext
import com.pellalix.budget.app.system.preferences.LocalPreferences
import com.pellalix.budget.businessobjects.subscription.SubscriptionStatusForBudget
import com.pellalix.budget.common.util.TimeUnits
import kotlin.math.abs

class SubscriptionHandler(
    private val analyticsHolder: AnalyticsHolder,
    private val listener: OnOpenSubscriptionManagementListener,
    private val container: ViewGroup
) {

    /**
     * Set the first time an owner's status 4 is seen and never cleared, so the forced opening
     * happens once per handler instance even if the same status is delivered again.
     */
    private var isForcedPaymentRequired = false

    private fun getAnalyticsAgent(): AnalyticsAgent {
        return analyticsHolder.getAnalyticsAgent()
    }

    fun handleSubscriptionStatus(status: SubscriptionStatusForBudget, uiContext: UiContext) {
        // Clearing first keeps repeated calls from stacking headers; if no branch below matches (a
        // non-owner with any status but 4, or an owner with a status other than 1, 3 or 4), the
        // banner stays empty and hidden.
        container.removeAllViews()
        container.visibility = View.GONE
        if (status.isIAmOwner) {
            if (status.status == 1) {
                getAnalyticsAgent().viewStatus(
                    "Subscription info",
                    "Trial available"
                )
                // Trial is available:
                setLayout(R.layout.fragment_transaction_kind_selector_header_trial_available)
                setMessage(
                    R.string.Fragment_TransactionKindSelector_SubscriptionHint_Trial_Message,
                    status.trialDaysAvailable
                )
            }
            if (status.status == 3) {
                // Payment is awaiting; open subscription management at most once per 12 hours:
                val lastShownPaymentAwaiting = LocalPreferences.getLong(
                    container.context,
                    "KEY_LAST_SHOWN_PAYMENT_AWAITING", 0
                )
                // abs makes a stored time in the future count as well. With the default of 0 the
                // first check passes. If management was shown at 08:00, it stays closed at 19:00
                // (11 h later) and opens again after 20:00.
                if (
                    abs(System.currentTimeMillis() - lastShownPaymentAwaiting)
                    > TimeUnits.hours(12)
                ) {
                    listener.onOpenSubscriptionManagement()
                    LocalPreferences.setLong(
                        container.context, "KEY_LAST_SHOWN_PAYMENT_AWAITING",
                        System.currentTimeMillis()
                    )
                }
                getAnalyticsAgent().viewStatus(
                    "Subscription info",
                    "Payment awaiting"
                )
                // Formatted before the layout is chosen because both variants show the same
                // expiration date.
                val expirationDate = uiContext.getDateTimeFormat()
                    .formatPrettyDateTime(status.accessExpirationTime)
                if (status.isTrial) {
                    setLayout(R.layout.fragment_transaction_kind_selector_header_trial_expired_payment_awaiting)
                    setMessage(
                        R.string.Fragment_TransactionKindSelector_SubscriptionHint_TrialExpired_PaymentAwaiting_Message,
                        expirationDate
                    )
                } else {
                    setLayout(R.layout.fragment_transaction_kind_selector_header_subscription_expired_payment_awaiting)
                    setMessage(
                        R.string.Fragment_TransactionKindSelector_SubscriptionHint_SubscriptionExpired_PaymentAwaiting_Message,
                        expirationDate
                    )
                }
            }
            if (status.status == 4) {

                if (!isForcedPaymentRequired) {
                    isForcedPaymentRequired = true
                    listener.onOpenSubscriptionManagement()
                }

                // Payment is required:
                getAnalyticsAgent().viewStatus(
                    "Subscription info",
                    "Payment required"
                )

                // No message is filled in for this case; the chosen layout is shown as inflated.
                if (status.isTrial) {
                    setLayout(R.layout.fragment_transaction_kind_selector_header_trial_expired_payment_required)
                } else {
                    setLayout(R.layout.fragment_transaction_kind_selector_header_subscription_expired_payment_required)
                }
            }
        } else {
            // Budget is locked because its owner has to pay:
            if (status.status == 4) {
                getAnalyticsAgent().viewStatus(
                    "Subscription info",
                    "Payment required because of another owner"
                )
                setLayout(R.layout.fragment_transaction_kind_selector_header_budget_locked)
            }
        }
        // Set listener:
        val actionButton = container.findViewById<View>(R.id.Fragment_TransactionKindSelector_SubscriptionHint_ActionBtn)
        // Layouts without the action button, and the empty case, give null and get no click
        // handler; a tap opens management without touching the throttle timestamp or the flag.
        if (actionButton != null) {
            actionButton.setOnClickListener { listener.onOpenSubscriptionManagement() }
        }
    }

    /**
     * Appends rather than replaces: the chosen header and a default divider are attached to the
     * container, which is then made visible; the caller's earlier removeAllViews keeps it to one
     * header.
     */
    private fun setLayout(layout: Int) {
        val inflater = LayoutInflater.from(container.context)
        inflater.inflate(layout, container, true)
        inflater.inflate(R.layout.default_divider, container, true)
        container.visibility = View.VISIBLE
    }

    /**
     * Must follow setLayout, because it looks up the message view in the freshly inflated header.
     * A null parameter selects the plain string; otherwise the parameter fills the string's format
     * argument, such as the trial day count or the expiration date.
     */
    private fun setMessage(message: Int, parameter: Any? = null) {
        val resources = container.resources
        val messageView = container.findViewById<TextView>(R.id.Fragment_TransactionKindSelector_SubscriptionHint_Message)

        messageView.text = if (parameter == null) {
            resources.getString(message)
        } else {
            resources.getString(message, parameter)
        }
    }

}
