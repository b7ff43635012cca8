/*
 * Fills a hint label with one of two messages, chosen by whether the trial has ended, and turns
 * the label into a link to ManageSubscriptionsActivity.
 */
package com.pellalix.budget.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pellalix.budget.R;
import com.pellalix.budget.app.ui.activities.settings.subscriptions.ManageSubscriptionsActivity;

public class SubscriptionStatusUtils {

    public static void setNoSubscriptionHint(final Activity activity, TextView hintTextView, boolean trialTimeFinished) {

        if (trialTimeFinished) {
            hintTextView.setText(R.string.Fragment_TransactionKindSelector_SubscriptionHint_TrialExpired);
        } else {
            hintTextView.setText(R.string.Fragment_TransactionKindSelector_SubscriptionHint_PaymentRequired);
        }

        // Tapping the hint opens subscription management and finishes the calling activity, so
        // pressing Back does not return to the screen that showed the hint.
        hintTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ManageSubscriptionsActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }
}
