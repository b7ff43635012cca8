/*
 * Tells a list navigator how to map User items to item view models. Each user is keyed by its ID,
 * new view models get their own child context, and later User versions are pushed into the
 * existing view model.
 */
package com.pellalix.budget.app.ui.fragments.friends.list

import com.pellalix.budget.app.ui.fragments.friends.list.item.FriendsListItemViewModel
import com.pellalix.budget.businessobjects.User
import com.pellalix.budget.core.id.ID

import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class FriendsListBuilder : ViewModelBuilder<User, ID, FriendsListItemViewModel> {

    override fun onCreateViewModel(
        parent: Context,
        item: User
    ): FriendsListItemViewModel {
        // If Kotlin reflection gives no qualified name, it falls back to the simple name and then
        // to "Unknown".
        val className = FriendsListItemViewModel::class.qualifiedName
            ?: FriendsListItemViewModel::class.simpleName
            ?: "Unknown"

        val viewModelContext = ViewModelContext(parent, className)
        val viewModel = FriendsListItemViewModel(viewModelContext)
        // Creation reuses the update path, so a new view model starts with its user already set.
        onUpdateViewModel(viewModel, item)
        return viewModel
    }

    override fun getId(item: User): ID {
        return item.id
    }

    override fun onUpdateViewModel(
        viewModel: FriendsListItemViewModel,
        newItem: User
    ) {
        viewModel.user.set(newItem)
    }

}
