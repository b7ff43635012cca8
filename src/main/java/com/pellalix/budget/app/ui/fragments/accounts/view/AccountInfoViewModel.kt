/*
 * Backs an account details screen. Each time the screen becomes visible, it subscribes to account
 * and permission change events and calls reloadData, which fills a few source properties from the
 * business service: account info, account settings, the current user's enabled permissions, other
 * users' permissions and the amount formatter. Every displayed text, list and flag is a property
 * mapped from those sources, so each reload updates the whole screen without pushing values one by
 * one. The refresh event marks the screen as refreshing and hands a sync request to the sync
 * trigger service.
 */
package com.pellalix.budget.app.ui.fragments.accounts.view

import com.pellalix.budget.app.system.component.modules.syncTriggerServiceDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.modules.eventBusFactoryDescriptor
import com.pellalix.budget.app.system.component.updates.EventBus
import com.pellalix.budget.app.ui.icons.AccountIcon
import com.pellalix.budget.app.ui.mvvm.extensions.toAmount
import com.pellalix.budget.app.ui.mvvm.extensions.format
import com.pellalix.budget.app.ui.mvvm.extensions.isNotSameValue
import com.pellalix.budget.businessobjects.UserToAccountPermission
import com.pellalix.budget.businessobjects.dict.items.AccountPermissionInfo
import com.pellalix.budget.businessobjects.info.AccountInfo
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.common.usersettings.data.AccountSettings
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.syncservices.trigger.SyncTriggerService
import com.pellalix.budget.common.observatory.MsgAction
import com.pellalix.budget.common.observatory.MsgDataType

import java.math.BigDecimal

import net.dalronix.core.component.entity.behavior.selectIf
import net.dalronix.core.component.entity.entities.MutableValue
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.mapItems
import net.dalronix.core.component.entity.functions.filterItems
import net.dalronix.core.component.entity.functions.trimLength
import net.dalronix.core.component.entity.functions.or
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.component.entity.functions.and
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class AccountInfoViewModel(
    context: ViewModelContext,
    val accountId: ID
) : ViewModel(context) {

    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)

    private val syncTriggerService: SyncTriggerService = provider.inject(syncTriggerServiceDescriptor)

    internal val eventBus: EventBus = provider.inject(eventBusFactoryDescriptor).createEventBus(this)

    private val accountInfo: Property<AccountInfo> = value()
    private val accountSettings: MutableValue<AccountSettings> = mutableValue()

    /**
     * The permission dictionary is read once, when the view model is built. reloadData filters
     * this same fixed list on every call.
     */
    private val accountPermissions: List<AccountPermissionInfo> = businessService.getAccountPermissionDictionary()
    private val currentUserPermissionsList: Property<List<AccountPermissionInfo>> = value()
    private val otherUsersPermissions: Property<List<UserToAccountPermission>> = value()

    private val formatter = value<AmountFormatter>()

    /**
     * This single flag decides who may change the icon, name and balance, manage permissions, and
     * delete or restore the account. It also chooses which permission list is shown.
     */
    private val currentUserIsOwner = accountInfo.map { it.isIAmOwner }

    private val currencyId = accountInfo.map { it.currencyId }
    private val balance = accountInfo.map { it.balance }
    private val balanceLimit = accountInfo.map { it.balanceLimit }
    private val availableBalance = accountInfo.map { it.availableBalance }

    private val listOfCurrentUserPermissions = currentUserPermissionsList.mapItems { it.name }
    /**
     * Other users with no permission ids are dropped. Each remaining user becomes one line: a user
     * "Ann" with permissions P gives "Ann: P".
     */
    private val listOfOtherUsersPermissions = otherUsersPermissions.filterItems {
        it.permissionIds.isNotEmpty()
    }.mapItems {
        it.userName + ": " + it.permissions
    }.trimLength(3, "...")

    val isRefreshing: Property<Boolean> = value(false)
    /**
     * The flag is raised before the sync request goes out. Only the account change observer lowers
     * it again.
     */
    val onRefresh = genericEvent {
        isRefreshing.set(true)
        syncTriggerService.syncAccountFromUserRequestWithRefreshBalance(accountId)
    }

    val icon: Property<AccountIcon> = value<AccountIcon>().setAs(accountInfo.map { it.icon })
    val isCanChangeIcon = currentUserIsOwner
    val onChangeIconClick = genericEvent {

    }

    val name = accountInfo.map { it.name }
    val isCanChangeName = currentUserIsOwner
    val onChangeNameClick = genericEvent {

    }

    val ownerName = accountInfo.map { it.owner.fullName }
    val isShowOwnerName = currentUserIsOwner

    val isCanChangeBalance = isShowOwnerName

    /**
     * The amount texts need both the currency id from the account info and the formatter property,
     * and reloadData sets both.
     */
    val balanceText = balance.toAmount(currencyId).format(formatter, BALANCE_FORMAT)

    val balanceLimitText = balanceLimit.toAmount(currencyId).format(formatter, BALANCE_FORMAT)

    /**
     * This compares the balance with zero, so a zero balance hides the balance details.
     */
    val isShowBalanceDetails = balance.isNotSameValue(BigDecimal.ZERO)

    val availableBalanceText = availableBalance.toAmount(currencyId).format(formatter, BALANCE_FORMAT)

    val onChangeBalanceLimitClick = genericEvent {

    }

    /**
     * The available balance is offered only when a nonzero balance limit is set.
     */
    val isShowAvailableBalance = balanceLimit.isNotSameValue(BigDecimal.ZERO)

    val showAvailableBalance = accountSettings.map {
        it.isDisplayAvailableBalance
    }
    /**
     * The toggle changes the settings value in place through update, and showAvailableBalance then
     * follows the new value.
     */
    val onShowAvailableBalanceChanged = typedEvent<Boolean> { isShown ->
        accountSettings.update {
            it.setDisplayAvailableBalance(isShown)
        }
    }

    /**
     * The button is shown to the owner, and to any user whose enabled permissions include the
     * entry with id 2.
     */
    val isShowBalanceCorrectionButton = currentUserIsOwner or currentUserPermissionsList.map { perms ->
        perms.any { it.id == 2 }
    }
    val onFixBalanceClick = genericEvent {

    }

    /**
     * An owner sees one line per other user with permissions; anyone else sees the names of their
     * own enabled permissions. The hint appears whenever the chosen list is empty.
     */
    val permissionsList = currentUserIsOwner.selectIf(listOfOtherUsersPermissions, listOfCurrentUserPermissions)
    val showNoPermissionsHint = permissionsList.map { it.isEmpty() }

    val isCanManagePermissions = currentUserIsOwner
    val onManagePermissionsClick = genericEvent {

    }

    /**
     * isDeleted is the inverse of isActive. This makes the delete and restore buttons mutually
     * exclusive, and both stay hidden from anyone who is not the owner.
     */
    val isDeleted = accountInfo.map { it.isActive }.not()
    val showDeleteButton = isDeleted.not() and currentUserIsOwner
    val onDeleteAccountClick = genericEvent {

    }

    val showRestoreButton = isDeleted and currentUserIsOwner
    val onRestoreAccountClick = genericEvent {
        businessService.setAccountIsActive(accountId, true)
    }

    val onViewAllTransactionsClick = genericEvent {

    }

    init {
        doOnVisible {
            // Registered on each visibility, before the data is read, so a change stored while it
            // is read still comes as an event; this is the only place that clears the refresh
            // flag, so the spinner stays on until a change event arrives for this account.
            eventBus.observeChanges(MsgAction.ENTITY_CHANGES, MsgDataType.Account, accountId) {
                isRefreshing.set(false)
                reloadData()
            }
            eventBus.observeChanges(MsgAction.ENTITY_AND_LIST_CHANGES, MsgDataType.Account_Permission) {
                reloadData()
            }
            reloadData()
        }
    }

    /**
     * Every source is reread synchronously from the business service. This happens once directly
     * on each visibility and again from both change observers.
     */
    private fun reloadData() {
        accountInfo.set(businessService.getAccountInfo(accountId))
        accountSettings.set(businessService.getAccountSettings(accountId))
        // isAccountPermissionEnabledForMe is called once for each dictionary entry on every
        // reload.
        currentUserPermissionsList.set(accountPermissions.filter {
            businessService.isAccountPermissionEnabledForMe(accountId, it.id)
        })
        otherUsersPermissions.set(businessService.getAccountPermissions(accountId))
        formatter.set(businessService.getAmountFormatter())
    }

}
