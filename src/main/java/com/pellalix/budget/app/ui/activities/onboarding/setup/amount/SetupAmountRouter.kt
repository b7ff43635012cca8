/*
 * Navigation hooks that the amount step calls to move forward or back, passing its amount type.
 */
package com.pellalix.budget.app.ui.activities.onboarding.setup.amount

import com.pellalix.budget.app.ui.activities.onboarding.data.SetupAmountType

interface SetupAmountRouter {

    fun setupAmountGoForward(type: SetupAmountType)

    fun setupAmountGoBack(type: SetupAmountType)

}
