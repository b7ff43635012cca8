/*
 * Contract exposing an entity that holds a list of account items for the overview.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import com.pellalix.budget.businessobjects.list.AccountListItem

import net.dalronix.core.component.entity.Entity

interface MostUsedAccountsRepository {

    val data: Entity<List<AccountListItem>>

}
