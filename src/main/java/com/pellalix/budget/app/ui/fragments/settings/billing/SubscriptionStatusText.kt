/*
 * Turns a subscription status into a localized title and description for the subscription
 * management screen. formatText first checks whether access is active. Active statuses then split
 * on whether payment is awaiting, and inactive ones split on whether a trial is available. Inside
 * most branches, trial wording is chosen when isTrial is set. The payment warning shows the access
 * expiration time, while active access shows only the date of the subscription expiration.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing

import android.content.Context
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.fragments.settings.billing.status.ISubscriptionStatus
import com.pellalix.budget.app.utils.format.AppDateTimeFormat
import com.pellalix.budget.app.utils.time.DateUtil

/**
 * The pair of strings returned by formatText, both already localized.
 */
data class SubscriptionStatusText(val title: String, val description: String)

fun formatText(
    context: Context,
    subscriptionStatus: ISubscriptionStatus,
    format: AppDateTimeFormat
): SubscriptionStatusText {

    if (subscriptionStatus.isActive) {

        // Access is still active while payment is awaiting. If the status is a trial, the title
        // reports the trial as ended.
        if (subscriptionStatus.isPaymentAwaiting) {

            val title = when {
                subscriptionStatus.isTrial -> {
                    context.getString(R.string.Fragment_ManageSubscriptions_Status_TrialEnded)
                }
                else -> {
                    context.getString(
                        R.string.Fragment_ManageSubscriptions_Status_PaymentAwaiting
                    )
                }
            }

            // The warning is built from accessExpirationTime rather than the subscription
            // expiration, and it is formatted with the date and time through the passed format.
            val description =
                context.getString(
                    R.string.Fragment_ManageSubscriptions_Status_PaymentWarningUntil,
                    format.formatPrettyDateTime(subscriptionStatus.accessExpirationTime)
                )

            return SubscriptionStatusText(title = title, description = description)
        } else {

            val title = when {
                subscriptionStatus.isTrial -> {
                    context.getString(R.string.Fragment_ManageSubscriptions_Status_TrialActivated)
                }
                else -> {
                    context.getString(
                        R.string.Fragment_ManageSubscriptions_Status_SubscriptionActivated
                    )
                }
            }

            // Only the calendar date of subscriptionExpirationTime is shown, so the time of day is
            // dropped.
            val date = DateUtil.formatDate(
                context,
                subscriptionStatus.subscriptionExpirationTime.toLocalDate()
            )

            // A recurring subscription and one-time bought access use different sentences around
            // the same date.
            val description =
                when {
                    subscriptionStatus.isSubscription -> {
                        context.getString(
                            R.string.Fragment_ManageSubscriptions_StatusDate_Subscription,
                            date
                        )
                    }

                    else -> {
                        context.getString(
                            R.string.Fragment_ManageSubscriptions_StatusDesc_BoughtAccess,
                            date
                        )
                    }

                }
            return SubscriptionStatusText(title = title, description = description)
        }
    } else {

        if (subscriptionStatus.isTrialAvailable) {

            val title = context.getString(R.string.Fragment_ManageSubscriptions_Status_TrialAvailable)

            // The day count is passed as text, so 7 becomes "7". The message string is shared with
            // the transaction kind selector hint.
            val description = context.getString(
                R.string.Fragment_TransactionKindSelector_SubscriptionHint_Trial_Message,
                subscriptionStatus.trialDaysAvailable.toString()
            )

            return SubscriptionStatusText(title = title, description = description)
        } else {

            // A used trial gets the trial-ended title, and any other inactive state gets the
            // no-access title.
            val title = when {
                subscriptionStatus.isTrial -> {
                    context.getString(R.string.Fragment_ManageSubscriptions_Status_TrialEnded)
                }
                else -> {
                    context.getString(R.string.Fragment_ManageSubscriptions_Status_NoAccess)
                }
            }

            // The description is the same no-access text whichever title was chosen.
            val description = context.getString(R.string.Fragment_ManageSubscriptions_StatusDesc_NoAccess)

            return SubscriptionStatusText(title = title, description = description)
        }

    }
}
