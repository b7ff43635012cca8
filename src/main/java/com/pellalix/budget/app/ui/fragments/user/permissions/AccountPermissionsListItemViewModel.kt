/*
 * Holds the state of one account row in the friend's permissions list and turns checkbox changes
 * into repository writes for that account. update fills the properties from a loaded
 * UserAccountPermission. Each update event subscribed in init stores the new value and sends it to
 * UserPermissionsRepository.
 */
package com.pellalix.budget.app.ui.fragments.user.permissions

import com.pellalix.budget.app.data.domain.AccountID
import com.pellalix.budget.app.data.repository.permissions.UserAccountPermission
import com.pellalix.budget.app.ui.fragments.user.data.UserPermissionsRepository
import com.pellalix.budget.app.ui.icons.AccountIcon
import net.dalronix.core.component.di.emptyParameters
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class AccountPermissionsListItemViewModel(
    context: ViewModelContext,
    val accountId: AccountID
) : ViewModel(context) {

    private val repository: UserPermissionsRepository =
        provider.inject(UserPermissionsRepository::class, emptyParameters())

    val accountIcon = value<AccountIcon>()

    val accountName = value<String>()

    val permissionView = value<Boolean>()

    val permissionViewUpdate = typedEvent<Boolean>()

    val permissionPerformTransactions = value<Boolean>()

    val permissionPerformTransactionsUpdate = typedEvent<Boolean>()

    /**
     * Built from permissionView; the view uses it to enable or disable the transactions checkbox.
     */
    val permissionPerformTransactionsEnabled = value(permissionView)

    // Permission type ids: 1 - view account, 2 - perform transactions
    init {
        // Unchecking view also clears perform transactions: it writes (accountId, 1, false), then
        // sets the transactions property to false and writes (accountId, 2, false).
        permissionView.initialize(permissionViewUpdate, 1) {
            permissionPerformTransactions.set(false)
            repository.updateAccountPermission(accountId, 2, false)
        }
        permissionPerformTransactions.initialize(permissionPerformTransactionsUpdate, 2)
    }

    fun update(permission: UserAccountPermission) {
        accountIcon.set(permission.accountIcon)
        accountName.set(permission.accountName)
        // Each flag is true only if its id is in the permissions collection, e.g. [1] checks view
        // and leaves transactions unchecked. These calls set the properties, not the update
        // events.
        permissionView.set(permission.permissions.contains(1))
        permissionPerformTransactions.set(permission.permissions.contains(2))
    }

    private fun Property<Boolean>.initialize(
        update: Event<Boolean>,
        type: Int,
        ifDisabled: () -> Unit = { }
    ) {
        // Order per change: store the value, write it, and only then run ifDisabled, so a cascaded
        // write follows the main one.
        update.subscribe { isEnabled ->
            set(isEnabled)
            repository.updateAccountPermission(accountId, type, isEnabled)
            if (!isEnabled) {
                ifDisabled.invoke()
            }
        }
    }

}
