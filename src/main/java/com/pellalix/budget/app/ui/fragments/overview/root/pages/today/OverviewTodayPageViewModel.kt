/*
 * Drives the today overview page. It keeps a property holding the ordered page items, and feeds it
 * through a list navigator that the view binds to. It edits that list as invitations and messages
 * are shown or closed. The page registers itself as both the invitation router and the message
 * router so that items can call back into it. Invitation checks start when the page gains focus,
 * and again when the add-transaction overlay reports false while the page is focused.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.pages.today

import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.app.system.component.budgetIdDescriptor
import com.pellalix.budget.app.system.component.analytics.setAnalyticsScreenName
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.InvitationsRepository
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.invitationsRepositoryDescriptor
import com.pellalix.budget.app.ui.fragments.overview.root.items.OverviewPageItem
import com.pellalix.budget.app.ui.fragments.overview.root.items.OverviewPageItemsListBuilder
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.InvitationRouter
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.invitationRouterDescriptor
import com.pellalix.budget.app.ui.fragments.overview.root.items.message.MessageRouter
import com.pellalix.budget.app.ui.fragments.overview.root.items.message.OverviewMessage
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.core.id.ID
import com.pellalix.budget.mvvm.overlay.AddTransactionOverlayStatus

import net.dalronix.core.component.di.emptyParameters
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ListNavigator
import net.dalronix.core.mvvm.viewmodel.navigation.takeUntilVisibleFilter
import net.dalronix.core.mvvm.viewmodel.navigation.hasHidden

class OverviewTodayPageViewModel(context: ViewModelContext) : ViewModel(context), InvitationRouter, MessageRouter {

    /**
     * Because init blocks and initializers run in declaration order, this registration happens
     * before any of the fields below are set.
     */
    init {
        setAnalyticsScreenName("overview_today_page")
        provider.addInstance(invitationRouterDescriptor, this)
        provider.addInstance(MessageRouter::class, this)
    }

    private val budgetId: ID = provider.inject(budgetIdDescriptor)
    private val items: Property<List<OverviewPageItem>> = value(emptyList())
    private val invitationRepository: InvitationsRepository = provider.inject(invitationsRepositoryDescriptor)
    /**
     * Used once, in init, to read the budget's active plans.
     */
    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    /**
     * Resolved with empty parameters and observed in init to decide when to re-check invitations.
     */
    private val addTransactionOverlayStatus: AddTransactionOverlayStatus =
        provider.inject(AddTransactionOverlayStatus::class, emptyParameters())

    val list: ListNavigator = listNavigator(items, OverviewPageItemsListBuilder())
    /**
     * Derived from the navigator's status through hasHidden, and the view shows its progress bar
     * while this is true.
     */
    val isLoading: Entity<Boolean> = list.observeStatus().hasHidden()

    /**
     * This block must stay below list and items, which it uses; placed earlier, it would read them
     * before they are initialized.
     */
    init {

        list.setSimpleVisibilityFilter()
        list.setListFilter(takeUntilVisibleFilter())

        // The initial order is one summary per active plan, in the order getActivePlans returns
        // them, then LastTransactions and MostUsedAccounts. With no active plans, only those two
        // fixed items remain.
        items.set(
            mutableListOf<OverviewPageItem>().also {
                it.addAll(
                    businessService.getActivePlans(budgetId).map { info -> OverviewPageItem.BudgetPlanShortSummaryItem(BudgetPlanID(info.id)) }
                )
                it += OverviewPageItem.LastTransactions
                it += OverviewPageItem.MostUsedAccounts
            }
        )

        // Each invitation event from the repository goes through showInvitation, which skips names
        // already on the page.
        invitationRepository.invitationEvent().subscribe {
            showInvitation(invitation = it)
        }

        doOnFocused { invitationRepository.startCheck() }

        addTransactionOverlayStatus.observeAddTransactionOverlayStatus(this).subscribe {
            // Only a false status while this page is focused starts a check; true values and
            // updates while unfocused are ignored.
            if (!it && isFocused) {
                invitationRepository.startCheck()
            }
        }
    }

    private fun showInvitation(invitation: Invitation) {
        val currentItems = items.getOr(emptyList())
        // Duplicates are matched by name, not by equality. For example, with items [A, B] and
        // invitation x, the list becomes [UserInvitation(x), A, B], and a later event with the
        // same name leaves it unchanged.
        val containsInvitation =
            currentItems.any { it is OverviewPageItem.UserInvitation && it.invitation.name == invitation.name }
        if (!containsInvitation) {
            items.set(
                mutableListOf<OverviewPageItem>().also {
                    it += OverviewPageItem.UserInvitation(invitation)
                    it += currentItems
                }
            )
        }
    }

    override fun closeInvitation(invitation: Invitation) {
        val currentItems = items.getOr(emptyList())
        // Removes every invitation item equal to the given invitation and keeps all other items in
        // order; an invitation that is not present leaves the list as it was.
        items.set(currentItems.filter { it !is OverviewPageItem.UserInvitation || it.invitation != invitation })
    }

    override fun showMessage(message: OverviewMessage) {
        val currentItems = items.getOr(emptyList())
        items.set(
            mutableListOf<OverviewPageItem>().also {
                // Unlike invitations, messages are not deduplicated, so showing the same message
                // twice gives two message items at the front.
                it += OverviewPageItem.MessageItem(message)
                it += currentItems
            }
        )
    }

    override fun closeMessage(message: OverviewMessage) {
        val currentItems = items.getOr(emptyList())
        // Drops all message items equal to message, including duplicates added by repeated
        // showMessage calls.
        items.set(currentItems.filter { it !is OverviewPageItem.MessageItem || it.message != message })
    }

}
