/*
 * Declares the injection descriptors and the module for the accounts list. The module's single
 * loader runs each request against the business service. It calls getAccounts when the request has
 * no budget id and getAccountsForBudget otherwise. It delivers the resulting items to the callback
 * injected under accountsListLoaderResultCallbackDescriptor, which must be resolvable in the same
 * context.
 */
package com.pellalix.budget.app.ui.fragments.accounts.list.items

import com.pellalix.budget.app.system.components.ui.fragment.app.AppFragment
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.templates.ListLoader
import com.pellalix.budget.businessobjects.list.AccountListItem
import com.pellalix.budget.businessservices.api.BusinessService

import kotlin.Unit

import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

internal val FragmentDescriptor = createDescriptor<AppFragment>()

val accountsListLoaderDescriptor = createDescriptor<ListLoader<LoadAccountsRequest, AccountListItem>>()

val accountsListLoaderResultCallbackDescriptor = createDescriptor<(List<AccountListItem>) -> Unit>()

val onAccountsClickedDescriptor = createDescriptor<(AccountListItem) -> Unit>()

internal val accountsListModule = declareModule {
    // Registered with single, so one loader is built per context and reused for every request.
    single(accountsListLoaderDescriptor) {
        val businessService: BusinessService = inject(uiBusinessServiceDescriptor)
        val callback: (List<AccountListItem>) -> Unit = inject(accountsListLoaderResultCallbackDescriptor)
        ListLoader<LoadAccountsRequest, AccountListItem>(
            inject(FragmentDescriptor),
            { request ->
                if (request!!.budgetId == null) {
                    businessService.getAccounts(request.filter)
                } else {
                    businessService.getAccountsForBudget(request.filter, request.budgetId)
                }
            },
            callback
        )
    }

}
