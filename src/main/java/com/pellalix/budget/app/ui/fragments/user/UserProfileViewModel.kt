/*
 * Shows a friend's profile: their name, status, available friend actions and, for some users, a
 * permission list. When the screen becomes visible, the name is read from FriendRepository and the
 * refresh event loads status, actions and permissions through the business service into observable
 * values that the derived display values follow. Action buttons call performFriendAction, which
 * feeds an event chain that flags progress, runs the action on a background worker, then closes or
 * refreshes the screen.
 */
package com.pellalix.budget.app.ui.fragments.user

import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.workers.LOAD_DATA_REGULAR_WORKER
import com.pellalix.budget.app.ui.fragments.user.data.FriendActionButton
import com.pellalix.budget.app.ui.fragments.user.data.FriendActionColor
import com.pellalix.budget.app.ui.fragments.user.data.FriendRepository
import com.pellalix.budget.app.ui.fragments.user.data.PermissionItem
import com.pellalix.budget.app.ui.fragments.user.data.UserPermissionsRepository
import com.pellalix.budget.app.ui.fragments.user.permissions.PermissionViewModelBuilder
import com.pellalix.budget.app.utils.chained
import com.pellalix.budget.app.utils.mapValue
import com.pellalix.budget.businessobjects.info.FriendStatusInfo
import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.utils.extensions.mapCatchError
import net.dalronix.core.component.entity.behavior.setup
import net.dalronix.core.component.entity.behavior.switchWorker
import net.dalronix.core.component.entity.behavior.throttle
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.functions.isNotEmpty
import net.dalronix.core.component.entity.functions.isNotNull
import net.dalronix.core.component.entity.functions.mapOr
import net.dalronix.core.component.entity.functions.onNext
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.threading.WorkerDefinition

class UserProfileViewModel(context: ViewModelContext) : ViewModel(context) {

    private val businessService = provider.inject(uiBusinessServiceDescriptor)
    private val userId = provider.inject(friendIdDescriptor)
    private val friendRepository = provider.inject<FriendRepository>()
    private val repository = provider.inject<UserPermissionsRepository>()

    val friendName = value<String>()
    val isInProgress = value<Boolean>(false)

    private val permissionsList = value<List<PermissionItem>>()
    /**
     * The navigator reads the private permissionsList, so permission rows change only when refresh
     * writes that list.
     */
    val permissionsNavigator = listRecyclerNavigator(permissionsList, PermissionViewModelBuilder())

    private val status = value<FriendStatusInfo?>(null)
    /**
     * While status is null these yield an empty name, colour 0, a hidden badge and a hidden
     * permissions section.
     */
    val friendStatusName = value(status.mapOr("") { it.name })
    val friendStatusColor = value(status.mapOr(0) { it.color })
    val friendStatusVisible = value(status.isNotNull())
    val isPermissionsVisible = value(status.mapOr(false) { it.canHavePermissions() })
    val friendActions = value(listOf<FriendActionButton>())
    val isFriendActionsVisible = value(friendActions.isNotEmpty())

    val errorEvent = typedEvent<RemoteException>()
    val requestDeleteEvent = genericEvent()

    val closeEvent = genericEvent()

    private val friendActionEvent = typedEvent<Int>()

    init {
        // refresh is used only inside lambdas because it is declared, and so initialised, after
        // this init block; the lambdas run after construction.
        doOnVisible {
            friendName.set(friendRepository.getUserName())
            refresh.sendEvent()
        }
        friendActionEvent
            .chained()
            .throttle(WorkerDefinition.DEFAULT, WorkerDefinition.DEFAULT) { entity ->
                entity.onNext {
                    // The progress flag is set before switching to the background worker and
                    // cleared after switching back, so both writes happen on the default worker.
                    isInProgress.set(true)
                }.switchWorker(WorkerDefinition.BACKGROUND_PARALLEL_INDIVIDUAL)
                    .mapValue {
                        // The call's result is discarded and the action id passed on, so the
                        // success branch below can choose by id.
                        businessService.performFriendAction(userId.value, it)
                        it
                    }.switchWorker(WorkerDefinition.DEFAULT)
                    .onNext {
                        isInProgress.set(false)
                    }
            }
            .onNext { chain ->
                chain.onSuccess {
                    // these action ids close the profile, all others reload it
                    when (it) {
                        6, 3, 4, 7 -> {
                            closeEvent.sendEvent()
                        }

                        else -> refresh.sendEvent()
                    }
                }
                // On failure the profile is reloaded to show the current state, and the error is
                // wrapped as a RemoteException for errorEvent under a fixed key given to
                // onceFocused.
                chain.onError {
                    refresh.sendEvent()
                    onceFocused("error_on_friend_action") {
                        errorEvent.sendEvent(RemoteException.from(it))
                    }
                }
            }
    }

    private val refresh = genericEvent().setup {
        val refreshUserStatus =
            mapCatchError {
                businessService.getFriendStatus(userId.value)
            }

        val userActions =
            mapCatchError(emptyList()) {
                businessService.getFriendActions(userId.value).map {
                    // button colour by action id
                    val color = when (it.id) {
                        1 -> FriendActionColor.Green
                        3 -> FriendActionColor.Orange
                        5 -> FriendActionColor.Green
                        6 -> FriendActionColor.Orange
                        else -> FriendActionColor.Default
                    }
                    FriendActionButton(it.id, it.name, color)
                }
            }

        // Permissions load on LOAD_DATA_REGULAR_WORKER only for a user whose statusIs(3) holds;
        // anyone else gets an empty list.
        val actualPermissions = switchWorker(LOAD_DATA_REGULAR_WORKER).mapCatchError(emptyList()) {
            if (businessService.getUserById(userId.value).statusIs(3)) {
                repository.getAllPermissions()
            } else emptyList()
        }.switchWorker(WorkerDefinition.DEFAULT)

        // Writing these values also updates the derived status values, the action row's visibility
        // and the permission navigator.
        refreshUserStatus.setTo(status)
        userActions.setTo(friendActions)
        actualPermissions.setTo(permissionsList)
    }

    /**
     * Only sends the id into friendActionEvent, whose chain in init performs the action.
     */
    fun performFriendAction(actionId: Int) {
        friendActionEvent.sendEvent(actionId)
    }

}
