/*
 * Reads and writes the permissions granted to the friend whose id comes from the friend
 * descriptor. getAllPermissions loads budget and account permissions from their two repository
 * services and wraps them as PermissionItem values. Each update method writes a single permission
 * flag for that same user through execute on the save-data worker.
 */
package com.pellalix.budget.app.ui.fragments.user.data

import com.pellalix.budget.app.data.domain.AccountID
import com.pellalix.budget.app.data.domain.BudgetID
import com.pellalix.budget.app.data.domain.UserID
import com.pellalix.budget.app.data.repository.permissions.AccountPermissionsRepositoryService
import com.pellalix.budget.app.data.repository.permissions.BudgetPermissionsRepositoryService
import com.pellalix.budget.app.system.component.workers.SAVE_DATA_WORKER
import com.pellalix.budget.app.ui.fragments.user.friendIdDescriptor
import com.pellalix.budget.databaseservices.ex.DatabaseException
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.emptyParameters
import net.dalronix.core.threading.execute

class UserPermissionsRepository(context: Context) : Component(context) {

    private val budgetPermissionRepository: BudgetPermissionsRepositoryService =
        provider.inject(BudgetPermissionsRepositoryService::class, emptyParameters())

    private val accountPermissionRepository: AccountPermissionsRepositoryService =
        provider.inject(AccountPermissionsRepositoryService::class, emptyParameters())

    private val userId: UserID = provider.inject(friendIdDescriptor)

    private val saveDataWorker = scheduler.getWorker(SAVE_DATA_WORKER)

    @Throws(DatabaseException::class)
    fun getAllPermissions(): List<PermissionItem> {
        val budgetPermissions = budgetPermissionRepository.getForUser(userId)
        val accountPermissions = accountPermissionRepository.getForUser(userId)
        return mutableListOf<PermissionItem>().apply {
            addAll(budgetPermissions.map {
                PermissionItem.Budget(it)
            })
            addAll(accountPermissions.map {
                PermissionItem.Account(it)
            })
        }
    }

    /**
     * Hands the single-flag write for this friend and budget to execute with the save-data worker
     * rather than running it inline.
     */
    fun updateBudgetPermission(budgetId: BudgetID, permissionId: Int, isEnabled: Boolean) = execute(saveDataWorker) {
        budgetPermissionRepository.updatePermission(userId, budgetId, permissionId, isEnabled)
    }

    /**
     * Same as the budget variant, but for an account; the account view model passes 1 for view and
     * 2 for perform transactions.
     */
    fun updateAccountPermission(accountId: AccountID, permissionId: Int, isEnabled: Boolean) = execute(saveDataWorker) {
        accountPermissionRepository.updatePermission(userId, accountId, permissionId, isEnabled)
    }

}
