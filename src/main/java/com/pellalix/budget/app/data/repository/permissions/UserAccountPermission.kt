/*
 * Holds one row of the account permission list: an account the current user owns and the
 * permission type ids granted on it.
 */
package com.pellalix.budget.app.data.repository.permissions

import com.pellalix.budget.app.data.domain.AccountID
import com.pellalix.budget.app.data.domain.UserID
import com.pellalix.budget.app.ui.icons.AccountIcon

data class UserAccountPermission(
    val userId: UserID,
    val accountId: AccountID,
    val accountName: String,
    val accountIcon: AccountIcon,
    val permissions: Set<Int>
)
