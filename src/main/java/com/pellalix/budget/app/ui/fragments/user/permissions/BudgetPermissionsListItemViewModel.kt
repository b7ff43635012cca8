/*
 * Backs one budget row of a user's permission list: a budget name and three boolean permission
 * flags, each flag paired with an update event. A raised update event sets its flag and writes
 * that flag to the repository, while update() loads flags from a UserBudgetPermission by writing
 * only the properties. Turning view off also clears edit and transactions, both in the properties
 * and in the repository. The enabled properties for edit and transactions are built from
 * permissionView.
 */
package com.pellalix.budget.app.ui.fragments.user.permissions

import com.pellalix.budget.app.data.domain.BudgetID
import com.pellalix.budget.app.data.repository.permissions.UserBudgetPermission
import com.pellalix.budget.app.ui.fragments.user.data.UserPermissionsRepository

import net.dalronix.core.component.di.emptyParameters
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class BudgetPermissionsListItemViewModel(
    context: ViewModelContext,
    val budgetId: BudgetID,
) : ViewModel(context) {

    private val repository: UserPermissionsRepository =
        provider.inject(UserPermissionsRepository::class, emptyParameters())

    val name: Property<String> = value()

    val permissionView: Property<Boolean> = value()
    val permissionViewUpdate: Event<Boolean> = typedEvent()

    val permissionEdit: Property<Boolean> = value()
    val permissionEditUpdate: Event<Boolean> = typedEvent()
    val permissionEditEnabled: Property<Boolean> = value(permissionView)

    val permissionPerformTransactions: Property<Boolean> = value()
    val permissionPerformTransactionsUpdate: Event<Boolean> = typedEvent()
    val permissionPerformTransactionsEnabled: Property<Boolean> = value(permissionView)

    // Permission types: 1 - view, 2 - edit, 3 - perform transactions
    init {
        // The extra block runs only when view is switched off, because without view the other two
        // permissions are also cleared and stored as false.
        initialize(permissionView, permissionViewUpdate, 1) {
            permissionEdit.set(false)
            permissionPerformTransactions.set(false)
            repository.updateBudgetPermission(budgetId, 2, false)
            repository.updateBudgetPermission(
                budgetId, 3, false)
        }
        initialize(permissionEdit, permissionEditUpdate, 2)
        initialize(
            permissionPerformTransactions,
            permissionPerformTransactionsUpdate,
            3
        )
    }

    private fun initialize(
        property: Property<Boolean>,
        update: Event<Boolean>,
        type: Int,
        ifDisabled: () -> Unit = {},
    ) {
        // Order per event: property first, then the repository write, then ifDisabled. For
        // example, view set false gives view false and a write of (budgetId, 1, false), then edit
        // and transactions false and writes for 2 and 3.
        update.subscribe {
            property.set(it)
            repository.updateBudgetPermission(budgetId, type, it)
            if (!it) ifDisabled()
        }
    }

    /**
     * Writes the properties directly rather than raising the update events. For example,
     * permissions [1, 3] give view true, edit false and transactions true.
     */
    fun update(permission: UserBudgetPermission) {
        name.set(permission.budgetName)
        permissionView.set(permission.permissions.contains(1))
        permissionEdit.set(permission.permissions.contains(2))
        permissionPerformTransactions.set(
            permission.permissions.contains(3)
        )
    }

}
