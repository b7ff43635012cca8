/*
 * View model for the bonus-days banner: it passes the context and trial invitation to its base
 * class and overrides only the analytics name.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.banners

import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation

import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class TrialBonusDaysBannerViewModel(
        context: ViewModelContext,
        invitation: Invitation.TrialInfo
) : BaseTrialBannerViewModel(context, invitation) {

    override val analyticsName: String = "trial_bonus_days_banner"
}
