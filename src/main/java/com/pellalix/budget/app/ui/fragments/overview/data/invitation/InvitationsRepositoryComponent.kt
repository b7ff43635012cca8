/*
 * Chooses which in-app invitation, if any, to show and publishes it as an event. startCheck sends
 * a bare signal, and the signal is throttled. The pipeline then reads the set of items already
 * invited and calls checkInvitations on the lazy-loading worker. That call returns either the
 * add-transaction overlay request or the first eligible invitation. The result waits out
 * getInvitationDelay, moves back to the default worker and is delivered only while
 * canShowInvitations holds. Each delivered invitation is added to alreadyInvited so later checks
 * skip its type, and invitations that need a connection are emitted only when the device is
 * online.
 */
package com.pellalix.budget.app.ui.fragments.overview.data.invitation

import com.pellalix.budget.app.data.domain.BudgetID
import com.pellalix.budget.app.data.repository.permissions.AccountPermissionsRepositoryService
import com.pellalix.budget.app.data.repository.permissions.BudgetPermissionsRepositoryService
import com.pellalix.budget.app.data.repository.subscription.TrialBannerRepository
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.modules.backgroundBusinessServiceDescriptor
import com.pellalix.budget.app.system.component.modules.databaseServiceDescriptor
import com.pellalix.budget.app.system.component.modules.globalSettingsDescriptor
import com.pellalix.budget.app.system.component.workers.LOAD_DATA_LAZY_WORKER
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation.BudgetingGuide
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation.CreatePlan
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation.InAppSurvey
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation.RateApp
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation.ShareAccounts
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation.SubscriptionExpired
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation.TrialInfo
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation.TrialStarted
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.InvitationRequest.AddTransactionOverlay
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.InvitationRequest.OnTodayScreen
import com.pellalix.budget.businessservices.spec.AccountFilter
import com.pellalix.budget.common.util.TimeUnits
import com.pellalix.budget.core.demo.Demo
import com.pellalix.budget.mvvm.overlay.AddTransactionOverlayStatus
import com.pellalix.budget.syncservices.sync.ConnectivityUtil
import com.pellalix.budget.utils.extensions.mapCatchError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.behavior.filter
import net.dalronix.core.component.entity.behavior.filterNotNull
import net.dalronix.core.component.entity.behavior.suspendOn
import net.dalronix.core.component.entity.behavior.switchWorker
import net.dalronix.core.component.entity.behavior.throttle
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.entities.setTo
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.not
import net.dalronix.core.component.entity.functions.onNext
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.threading.WorkerDefinition

class InvitationsRepositoryComponent(context: Context) : Component(context), InvitationsRepository {

    private val androidContext = inject(androidContextDescriptor)
    private val globalSettings = inject(globalSettingsDescriptor)
    private val businessService = inject(backgroundBusinessServiceDescriptor)
    private val databaseService = inject(databaseServiceDescriptor)
    private val budgetId = inject(budgetIdDescriptor)
    private val budgetPermissionsRepository = inject<BudgetPermissionsRepositoryService>()
    private val trialBannerRepository = inject<TrialBannerRepository>()
    private val accountPermissionsRepository = inject<AccountPermissionsRepositoryService>()
    private val addTransactionOverlayStatus = inject<AddTransactionOverlayStatus>()

    /**
     * Receives each invitation picked by the pipeline. The invitation is recorded in
     * alreadyInvited before the connectivity filter runs, so one dropped for being offline still
     * counts as invited.
     */
    private val invitationConfirmedEvent = typedEvent<Invitation>()

    /**
     * The public output handed out by invitationEvent(). It is fed only from
     * invitationConfirmedEvent after the connectivity filter.
     */
    private val invitationEvent = typedEvent<Invitation>()
    /**
     * A payload-free trigger sent by startCheck; each send can start one throttled check.
     */
    private val signalToCheck = genericEvent()

    /**
     * Becomes true when notifyDismissed is called; nothing in this class sets it back to false.
     */
    private var wasDismissed = false

    /**
     * Starts empty and only grows. Each check passes it as the skip set, so once any instance of
     * an invitation type is here, that type is no longer offered.
     */
    internal val alreadyInvited = value<Set<Invitation>>(emptySet())

    /**
     * Holds the negation of the observed add-transaction overlay status. Readers use getOr(true),
     * so results pass while no status value exists yet.
     */
    private val canShowInvitations = value(false).setAs(
        not(addTransactionOverlayStatus.observeAddTransactionOverlayStatus(this))
    )

    init {
        // Builds a new set from the stored one, adds the invitation and stores it back. Sending
        // the same invitation twice leaves the set unchanged.
        invitationConfirmedEvent.onNext { newInvitation ->
            val invited = alreadyInvited.getOr(emptySet()).toMutableSet()
            invited.add(newInvitation)
            alreadyInvited.set(invited)
        }.filter { if (it.isRequireConnection) ConnectivityUtil.isOnline(androidContext) else true }
            .setTo(invitationEvent)

        // Invitations are checked on a background worker and delivered after a per-request delay
        val fetchRequest = signalToCheck
            .throttle(WorkerDefinition.DEFAULT, WorkerDefinition.DEFAULT) { event ->
                event.map { alreadyInvited.getOr(emptySet()) }
                    .switchWorker(LOAD_DATA_LAZY_WORKER)
                    .mapCatchError { invitations ->
                        checkInvitations(invitations)
                    }
                    .suspendOn { request: InvitationRequest? ->
                        request?.let { getInvitationDelay(it) } ?: 0L
                    }
                    .switchWorker(WorkerDefinition.DEFAULT)
            }
            .filterNotNull()
            .filter { canShowInvitations.getOr(true) }

        // Null results from checkInvitations get a zero delay and are removed by filterNotNull
        // before reaching here. OnTodayScreen goes through invitationConfirmedEvent, which records
        // and emits it; AddTransactionOverlay only asks the overlay status to show the overlay and
        // records nothing.
        fetchRequest.subscribe { request ->
            when (request) {
                is OnTodayScreen -> {
                    invitationConfirmedEvent.sendEvent(request.invitation)
                }
                AddTransactionOverlay -> {
                    addTransactionOverlayStatus.requestShowAddTransactionOverlay()
                }
            }
        }
    }

    /**
     * Matches by type, not by equality, so SubscriptionExpired(false) in the set also blocks
     * SubscriptionExpired(true). An empty set gives true.
     */
    private inline fun <reified T : Invitation> Set<Invitation>.notContain(): Boolean {
        return none { it is T }
    }

    /**
     * Walks a fixed priority chain and returns the first eligible invitation, or null if none
     * qualifies. The order is: TrialStarted, SubscriptionExpired, ShareAccounts, BudgetingGuide,
     * TrialInfo, InAppSurvey, RateApp, CreatePlan. Reordering the blocks changes which invitation
     * wins when several qualify.
     */
    internal suspend fun getInvitationToShow(skip: Set<Invitation>): Invitation? {

        if (skip.notContain<TrialStarted>()) {
            val myUser = databaseService.myUserService
            val subscriptionStatus = myUser.getSubscriptionStatus()
            // TrialStarted needs both the notification settings to ask for it and the user's own
            // subscription status to be a trial.
            val trialStartInvitationSettings = businessService.getTrialNotificationSettings()

            if (skip.notContain<TrialStarted>() && trialStartInvitationSettings.needShow()
                && subscriptionStatus.isTrial
            ) {
                return TrialStarted
            }
        }

        if (skip.notContain<SubscriptionExpired>()) {
            // Uses the subscription status of this budget, not the user's own. The flag passed on
            // tells whether the unpaid status is a trial.
            val subscriptionStatus = businessService.getSubscriptionStatusForBudget(budgetId)
            if (subscriptionStatus.isNotPaid() && businessService.getSubscriptionExpiredNotificationSettings().canShow()) {
                return SubscriptionExpired(subscriptionStatus.isTrial())
            }
        }

        // Because && short-circuits, the share-accounts queries run only when that type has not
        // been invited yet.
        if (skip.notContain<ShareAccounts>() && shouldShowShareAccountsInvitation()) {
            return ShareAccounts
        }

        if (skip.notContain<BudgetingGuide>()) {
            val guideInvitationSettings = businessService.getGuideInvitationSettings()
            if (guideInvitationSettings.canShow()) {
                // Only proposeCount values 0 and 1 pass, so the guide is proposed at most twice.
                val canShowByCountOfProposes = guideInvitationSettings.proposeCount < 2
                if (canShowByCountOfProposes) {
                    // Shown if it was never proposed, or once more than six hours have passed
                    // since the last proposal. For example, a proposal at 10:00 makes it eligible
                    // again only after 16:00.
                    val proposedTime = guideInvitationSettings.proposedTime
                    if (proposedTime == null) {
                        return BudgetingGuide
                    } else if (proposedTime.plusHours(6).millis < System.currentTimeMillis()) {
                        return BudgetingGuide
                    }
                }
            }
        }

        if (skip.notContain<TrialInfo>()) {
            // A null banner means there is no trial info to show and the chain moves on.
            val nextTrialBanner = trialBannerRepository.getNextTrialBanner()
            if (nextTrialBanner != null) {
                return Invitation.TrialInfo(nextTrialBanner)
            }
        }

        if (skip.notContain<InAppSurvey>() && globalSettings.isInAppSurveyEnabled()) {
            val inAppSurveyUserSettings = businessService.getInAppSurveyUserSettings()
            if (inAppSurveyUserSettings.needCheck()) {
                val transactionsCount = databaseService.budgetTransactionsService.getMyTransactionsCount()
                val firstTransactionCreationTime = databaseService.budgetTransactionsService.getMyFirstTransactionCreationTime()
                // With no first transaction, the elapsed time counts as 0. The survey then shows
                // only if the required time setting is 0 or less.
                val needTimeToShow = if (firstTransactionCreationTime == null) 0L else System.currentTimeMillis() - firstTransactionCreationTime.millis
                if (transactionsCount >= globalSettings.inAppSurveyRequiredTransactionsToShow() &&
                    needTimeToShow >= globalSettings.inAppSurveyRequiredTimeToShow()
                ) {
                    val deferTime = inAppSurveyUserSettings.deferTime
                    if (deferTime == null) {
                        return InAppSurvey(inAppSurveyUserSettings.isDefersTooMuch)
                    } else {
                        // For example, deferTime at 1000 plus a defer setting of 500 gives 1500.
                        // The survey returns only when the current time is strictly after 1500.
                        val minimumInvitationTime = deferTime.millis + globalSettings.inAppSurveyDeferTime()
                        if (System.currentTimeMillis() > minimumInvitationTime) {
                            return InAppSurvey(inAppSurveyUserSettings.isDefersTooMuch)
                        }
                    }
                }
            }
        }

        if (skip.notContain<RateApp>() && globalSettings.isRateSuggestionEnabled()) {
            val rateGooglePlayProposalSettings = businessService.getRateGooglePlayProposalSettings()
            if (rateGooglePlayProposalSettings.canShow()) {
                val inAppSurveyMarks = businessService.getInAppSurveyMarks()
                // Marks must all be filled, and then the sum and each of the design, comfort and
                // functions marks must reach their own thresholds.
                if (inAppSurveyMarks.isAllFilled()) {
                    if (inAppSurveyMarks.sumMarks >= globalSettings.rateSuggestionRequiredSumMarks() &&
                        inAppSurveyMarks.design >= globalSettings.rateSuggestionRequiredMinDesignMark() &&
                        inAppSurveyMarks.comfort >= globalSettings.rateSuggestionRequiredMinComfortMark() &&
                        inAppSurveyMarks.functions >= globalSettings.rateSuggestionRequiredMinFunctionsMark()
                    ) {
                        val proposedTime = rateGooglePlayProposalSettings.proposedTime
                        // proposedTime is read without a null check here, unlike in the guide
                        // block. The suggestion needs strictly more than the defer time to have
                        // passed.
                        val timePassed = System.currentTimeMillis() - proposedTime.millis
                        if (timePassed > globalSettings.rateSuggestionDeferTime()) {
                            return RateApp
                        }
                    }
                }
            }
        }

        if (skip.notContain<CreatePlan>()) {
            val createPlanSettings = businessService.getPlanInvitationSettings(budgetId)
            // Only the budget owner, with settings allowing it and no active plans, can get
            // CreatePlan. The count is for the whole budget, while the first-transaction time is
            // the user's own.
            if (businessService.isIAmOwnerOfBudget(budgetId) && createPlanSettings.canShow()) {
                if (businessService.getActivePlans(budgetId).isEmpty()) {
                    val transactionsCount = databaseService.budgetTransactionsService.getTransactionsCountForBudget(budgetId)
                    val firstTransactionCreationTime = databaseService.budgetTransactionsService.getMyFirstTransactionCreationTime()
                    val needTimeToShow = if (firstTransactionCreationTime == null) 0L else System.currentTimeMillis() - firstTransactionCreationTime.millis
                    if (transactionsCount >= globalSettings.minTransactionsToShowPlanInvitation() &&
                        needTimeToShow >= globalSettings.minTimeToShowPlanInvitation()
                    ) {
                        return CreatePlan
                    }
                }
            }
        }

        // A null result here becomes a null request in checkInvitations, and the pipeline drops
        // it.
        return null
    }

    override fun startCheck() {
        // In demo mode no signal is sent, so no invitation or overlay is ever produced.
        if (Demo.isDemo(androidContext)) return
        signalToCheck.sendEvent()
    }

    override fun invitationEvent(): Event<Invitation> {
        return invitationEvent
    }

    override fun notifyDismissed() {
        wasDismissed = true
    }

    /**
     * The survey and the rate suggestion share this single visibility-time setting as their delay.
     */
    private fun getTimeForRateAndSurvey(): Long {
        return globalSettings.inAppSurveyScreenVisibilityRequiredTime()
    }

    /**
     * runBlocking on Dispatchers.Unconfined blocks the calling worker until the suspending chain
     * finishes. Until the add-transaction guide has been shown, the overlay request is returned
     * whatever the skip set holds.
     */
    internal fun checkInvitations(skip: Set<Invitation>): InvitationRequest? = runBlocking(Dispatchers.Unconfined) {
        if (businessService.isAddTransactionGuideShown()) {
            getInvitationToShow(skip)?.let { OnTodayScreen(it) }
        } else {
            AddTransactionOverlay
        }
    }

    /**
     * The when is exhaustive over both request kinds and every invitation type, so adding a new
     * invitation type forces a branch here. For example, BudgetingGuide waits
     * TimeUnits.seconds(2), while InAppSurvey and RateApp wait the configured visibility time.
     */
    internal fun getInvitationDelay(request: InvitationRequest): Long {
        return when (request) {
            is OnTodayScreen -> when (request.invitation) {
                TrialStarted -> TimeUnits.seconds(1)
                is SubscriptionExpired -> TimeUnits.seconds(1)
                BudgetingGuide -> TimeUnits.seconds(2)
                is InAppSurvey -> getTimeForRateAndSurvey()
                RateApp -> getTimeForRateAndSurvey()
                CreatePlan -> TimeUnits.seconds(2)
                ShareAccounts -> TimeUnits.seconds(1)
                is TrialInfo -> TimeUnits.seconds(1)
            }
            AddTransactionOverlay -> TimeUnits.seconds(1)
        }
    }

    /**
     * The share-accounts invitation needs all of these: settings that allow it; the user is not
     * the budget owner, or is an owner who has granted budget permissions; the user has at least
     * one own active account; and no account permission has been given to any friend.
     */
    private fun shouldShowShareAccountsInvitation(): Boolean {
        val settings = businessService.getShareAccountsInvitationSettings()
        if (settings.canShow()) {
            val iAmOwnerOfBudget = businessService.isIAmOwnerOfBudget(budgetId)
            if (!iAmOwnerOfBudget ||
                (
                    iAmOwnerOfBudget && budgetPermissionsRepository.isProvidedPermissionsToBudget(BudgetID(budgetId))
                )
            ) {
                val accounts = businessService.getAccounts(AccountFilter.MyAndActive)
                if (
                    accounts.isNotEmpty() && !accountPermissionsRepository.isProvidedPermissionsToAnyOfFriends()
                ) {
                    return true
                }
            }
        }
        // Returned whenever any of the conditions above fails.
        return false
    }
}
