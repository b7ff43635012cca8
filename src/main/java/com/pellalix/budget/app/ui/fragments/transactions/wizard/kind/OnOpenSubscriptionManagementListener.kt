/*
 * Callback contract through which screens ask their host to open subscription management.
 */
package com.pellalix.budget.app.ui.fragments.transactions.wizard.kind

interface OnOpenSubscriptionManagementListener {

    fun onOpenSubscriptionManagement()

}
