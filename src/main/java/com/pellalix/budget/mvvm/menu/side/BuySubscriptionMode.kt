/*
 * Lists the subscription-offer presentations, each with an optional drawable resource; None has no
 * drawable.
 */
package com.pellalix.budget.mvvm.menu.side

import com.pellalix.budget.R

enum class BuySubscriptionMode(val drawableRes: Int?) {

    None(null),
    Hint(R.drawable.green_circle_buy_subscription),
    Gift(R.drawable.ic_subscription_gift);

}
