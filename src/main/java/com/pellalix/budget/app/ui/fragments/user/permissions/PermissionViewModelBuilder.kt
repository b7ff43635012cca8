/*
 * Turns each PermissionItem into a row view model for the permission list. The key is item.id, the
 * view model class follows the item kind (budget or account), and every newly created view model
 * goes straight through onUpdateViewModel, so it starts out filled with the item's data. Later
 * updates cast the view model to the class matching the item kind, so an item must keep its kind
 * under the same id.
 */
package com.pellalix.budget.app.ui.fragments.user.permissions

import com.pellalix.budget.app.ui.fragments.user.data.PermissionItem

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class PermissionViewModelBuilder : ViewModelBuilder<PermissionItem, String, ViewModel> {

    override fun getId(item: PermissionItem): String = item.id

    override fun shouldRetainInstance(item: PermissionItem, viewModel: ViewModel): Boolean {
        return super.shouldRetainInstance(item, viewModel)
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun onCreateViewModel(parent: Context, item: PermissionItem): ViewModel {
        // The context name falls back from the qualified name to the simple name, then to
        // "Unknown". The when has no else branch: a new PermissionItem kind needs a branch here
        // and in onUpdateViewModel.
        return when (item) {
            is PermissionItem.Budget -> BudgetPermissionsListItemViewModel(
                ViewModelContext(
                    parent,
                    BudgetPermissionsListItemViewModel::class.qualifiedName ?:
                    BudgetPermissionsListItemViewModel::class.simpleName ?:
                    "Unknown"),
                item.permissions.budgetId
            )
            is PermissionItem.Account -> AccountPermissionsListItemViewModel(
                ViewModelContext(
                    parent,
                    AccountPermissionsListItemViewModel::class.qualifiedName ?:
                    AccountPermissionsListItemViewModel::class.simpleName ?:
                    "Unknown"),
                item.permissions.accountId
            )
        }.also { onUpdateViewModel(it, item) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onUpdateViewModel(viewModel: ViewModel, newItem: PermissionItem) {
        // The base update runs before the typed update call.
        super.onUpdateViewModel(viewModel, newItem)
        when (newItem) {
            is PermissionItem.Budget ->
                (viewModel as BudgetPermissionsListItemViewModel).update(newItem.permissions)

            is PermissionItem.Account ->
                (viewModel as AccountPermissionsListItemViewModel).update(newItem.permissions)
        }
    }

}
