/*
 * Bundles one account's ID, icon, display name and the list of strings it is shared with.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.types.shareaccount

import com.pellalix.budget.app.ui.icons.AccountIcon
import com.pellalix.budget.core.id.ID

data class AccountSharingData(
    val accountId: ID,
    val icon: AccountIcon,
    val name: String,
    val sharedWith: List<String>,
)
