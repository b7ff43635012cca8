/*
 * String constants for the one-time, monthly and yearly product kinds, usable without an instance.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing.data

class DefaultProductTypes {
    companion object {
        const val ONE_TIME = "one-time"
        const val MONTHLY = "monthly"
        const val YEARLY = "yearly"
    }
}
