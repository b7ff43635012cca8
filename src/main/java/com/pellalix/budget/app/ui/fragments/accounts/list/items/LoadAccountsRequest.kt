/*
 * Pairs an optional budget id with the account filter for one load.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items

import com.pellalix.budget.businessservices.spec.AccountFilter
import com.pellalix.budget.core.id.ID

class LoadAccountsRequest(
    val budgetId: ID?,
    val filter: AccountFilter
)
