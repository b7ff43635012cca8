/*
 * Lists, for each budget the current user owns, which permission types another user holds on it,
 * and toggles single permissions, mirroring the account permission repository. Listing reads the
 * local database services and keeps only budgets flagged actual. Updates and the sharing check go
 * through the background business service.
 */
package com.pellalix.budget.app.data.repository.permissions

import com.pellalix.budget.app.data.domain.BudgetID
import com.pellalix.budget.app.data.domain.UserID
import com.pellalix.budget.app.system.component.modules.backgroundBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.modules.databaseServiceDescriptor
import com.pellalix.budget.businessservices.businessdto.BudgetPermissionsUpdate
import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.databaseservices.ex.DatabaseException
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class BudgetPermissionsRepositoryService(
    context: Context
) : Component(context) {

    private val myUserService = provider.inject(databaseServiceDescriptor).myUserService
    private val budgetsService = provider.inject(databaseServiceDescriptor).budgetsService
    private val businessService = provider.inject(backgroundBusinessServiceDescriptor)


    @Throws(DatabaseException::class)
    fun getForUser(userId: UserID): List<UserBudgetPermission> {
        val selfUserId = myUserService.getMyUserId()
        val permissions = budgetsService.getPermissionsForUser(userId.value)
            .filter { it.isEnabled }
        val budgets = budgetsService.getAllBudgets()
            .filter { it.isActual }
            .filter { it.ownerId == selfUserId }
        // Budgets owned by the current user that have no matching row still appear, with an empty
        // permission set. Repeated permission type ids for one budget collapse to one.
        return budgets.map { budget ->
            UserBudgetPermission(
                userId = userId,
                budgetId = BudgetID(budget.id),
                budgetName = budget.name,
                permissions = permissions
                    .filter { it.budgetId == budget.id }
                    .map { it.permissionTypeId }
                    .toSet()
            )
        }
    }

    fun updatePermission(
        userId: UserID, budgetId: BudgetID, permissionId: Int,
        isEnabled: Boolean
    ) {
        val isPermissionEnabledInDb =
            businessService.isBudgetPermissionEnabled(userId.value, budgetId.value, permissionId)
        // A save is sent only when the requested state differs from the stored one, so repeating a
        // call sends nothing.
        if (isPermissionEnabledInDb != isEnabled) {
            businessService.saveBudgetPermission(BudgetPermissionsUpdate().also {
                it.budgetId = budgetId.value
                it.permissionId = permissionId
                it.userId = userId.value
                it.isEnabled = isEnabled
            })
        }
    }

    @Throws(RemoteException::class)
    fun isProvidedPermissionsToBudget(budgetId: BudgetID): Boolean {
        // True as soon as any entry returned for the budget lists at least one permission id. An
        // empty result, or entries whose lists are all empty, gives false.
        return businessService.getBudgetPermissions(budgetId.value).any { it.permissionIds.isNotEmpty() }
    }

}
