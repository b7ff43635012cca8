/*
 * Builds and changes the permissions the current user grants another user on accounts the current
 * user owns. Listing reads the local database services and groups the target user's enabled
 * permission rows under each owned active account. Updates first ask the background business
 * service for the stored state and save only on a change. A further check tells whether any owned
 * active account carries an enabled permission.
 */
package com.pellalix.budget.app.data.repository.permissions

import com.pellalix.budget.app.data.domain.AccountID
import com.pellalix.budget.app.data.domain.UserID
import com.pellalix.budget.app.system.component.modules.backgroundBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.modules.databaseServiceDescriptor
import com.pellalix.budget.businessservices.businessdto.AccountPermissionsUpdate
import com.pellalix.budget.databaseservices.ex.DatabaseException
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class AccountPermissionsRepositoryService(
    context: Context,
) : Component(context) {

    private val myUserService = provider.inject(databaseServiceDescriptor).myUserService
    private val accountService = provider.inject(databaseServiceDescriptor).accountService
    private val businessService = provider.inject(backgroundBusinessServiceDescriptor)

    @Throws(DatabaseException::class)
    fun getForUser(userId: UserID): List<UserAccountPermission> {
        val selfUserId = myUserService.getMyUserId()
        val permissions = accountService.getPermissionsForUser(userId.value)
            .filter { it.isEnabled }
        val accounts = accountService.getAllAccounts()
            .filter { it.isActive }
            .filter { it.ownerId == selfUserId }
        return accounts.map { account ->
            UserAccountPermission(
                userId = userId,
                accountId = AccountID(account.id),
                accountName = account.name,
                accountIcon = account.icon,
                permissions = permissions
                    .filter { it.accountId == account.id }
                    .map { it.permissionTypeId }
                    .toSet()
            )
        }
    }

    fun updatePermission(userId: UserID, accountId: AccountID, permissionId: Int, isEnabled: Boolean) {
        val isPermissionEnabledInDb =
            businessService.isAccountPermissionEnabled(userId.value, accountId.value, permissionId)
        // Skipping the save when the states already match means a repeated call with the same
        // value sends nothing.
        if (isPermissionEnabledInDb != isEnabled) {
            businessService.saveAccountPermission(AccountPermissionsUpdate().also {
                it.accountId = accountId.value
                it.permissionId = permissionId
                it.userId = userId.value
                it.isEnabled = isEnabled
            })
        }
    }

    @Throws(DatabaseException::class)
    fun isProvidedPermissionsToAnyOfFriends(): Boolean {
        val selfUserId = myUserService.getMyUserId()
        val accountsIds = accountService.getAllAccounts()
            .filter { it.isActive }
            .filter { it.ownerId == selfUserId }
            .map { it.id }
            .toSet()
        // getAllPermissions returns enabled rows only, so any enabled permission on an owned active
        // account counts.
        val permissions = accountService.getAllPermissions()
            .filter { it.accountId in accountsIds }
        // This is false when the current user owns no active accounts, since no row can match an
        // empty set.
        return permissions.isNotEmpty()
    }

}
