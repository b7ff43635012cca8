/*
 * Shared behaviour of the overview trial banners: it logs an analytics event when the banner is
 * created, exposes the bonus trial days for display, and handles the buy, later and close buttons.
 * Each button logs its reaction under the subclass's analyticsName and then runs closeByUser.
 * closeByUser records the banner in TrialBannerRepository and asks InvitationRouter to remove this
 * invitation. Buy also requests the subscription management screen.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners

import com.pellalix.budget.app.data.domain.TrialBannerInfo
import com.pellalix.budget.app.data.domain.TrialPromoDays
import com.pellalix.budget.app.data.repository.subscription.TrialBannerRepository
import com.pellalix.budget.app.system.component.analytics.Analytics
import com.pellalix.budget.app.system.component.analytics.Reaction
import com.pellalix.budget.app.system.component.analytics.provideAnalytics
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.InvitationRouter
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.invitationRouterDescriptor
import com.pellalix.budget.mvvm.GlobalEventsComponent
import com.pellalix.budget.mvvm.globalEventsComponentDescriptor

import net.dalronix.core.component.entity.Entity
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

abstract class BaseTrialBannerViewModel(
    context: ViewModelContext,
    private val invitation: Invitation.TrialInfo,
) : ViewModel(context) {

    private val analytics: Analytics = provideAnalytics()

    init {
        // analyticsName is read inside this callback, not in the init body itself. Subclass
        // property initializers, such as the analyticsName overrides, are assigned only after this
        // base initializer has run.
        doOnCreate {
            analytics.logInvitationShown(analyticsName)
        }
    }

    private val banner: TrialBannerInfo = invitation.banner

    private val router: InvitationRouter = provider.inject(invitationRouterDescriptor)

    private val trialBannerRepository: TrialBannerRepository = provider.inject()

    private val globalEventsComponent: GlobalEventsComponent = provider.inject(
        globalEventsComponentDescriptor,
    )

    /**
     * Taken once from the banner when the view model is built.
     */
    val trialDaysBonus: Entity<TrialPromoDays> = entity(value(banner.days))

    abstract val analyticsName: String

    fun onClickBuy() {
        analytics.logInvitationReaction(analyticsName, Reaction.Accepted)
        closeByUser()
        globalEventsComponent.requestOpenSubscriptionManagement()
    }

    fun onClickLater() {
        analytics.logInvitationReaction(analyticsName, Reaction.Rejected)
        closeByUser()
    }

    fun onClickClose() {
        analytics.logInvitationReaction(analyticsName, Reaction.Closed)
        closeByUser()
    }

    private fun closeByUser() {
        trialBannerRepository.setShown(banner)
        router.closeInvitation(invitation)
    }

}
