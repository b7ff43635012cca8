/*
 * Wraps either a budget or an account permission entry so both can sit in one list, each with a
 * string id.
 */
package com.pellalix.budget.app.ui.fragments.user.data

import com.pellalix.budget.app.data.repository.permissions.UserAccountPermission
import com.pellalix.budget.app.data.repository.permissions.UserBudgetPermission

sealed class PermissionItem {

    abstract val id: String

    class Account(
        val permissions: UserAccountPermission
    ) : PermissionItem() {
        /**
         * The kind prefix keeps an account and a budget with equal ids distinct, e.g. Account[5]
         * versus Budget[5].
         */
        override val id: String
            get() = "Account[${permissions.accountId}]"
    }

    class Budget(
        val permissions: UserBudgetPermission
    ) : PermissionItem() {
        override val id: String
            get() = "Budget[${permissions.budgetId}]"
    }

}
