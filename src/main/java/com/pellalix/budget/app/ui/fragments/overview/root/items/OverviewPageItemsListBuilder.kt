/*
 * Turns overview page items into child view models for a navigator. getId keys each item, and
 * onCreateViewModel picks a factory by item kind, passing the parent context and the item's data.
 * An update leaves the existing view model as it is, and retention follows the interface default.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items

import com.pellalix.budget.app.ui.fragments.overview.root.items.accounts.createMostUsedAccountsViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.invitations.createInvitationViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.lasttransactions.createLastTransactionsViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.message.createMessageViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.planshortsummary.createShortPlanSummaryViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.progress.createPlanTotalProgressView
import com.pellalix.budget.app.ui.fragments.overview.root.items.segmentstats.createSegmentStatsViewModel
import com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts.createSummaryAmountsViewModel
import net.dalronix.core.component.context.Context
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelBuilder

class OverviewPageItemsListBuilder : ViewModelBuilder<OverviewPageItem, Any, ViewModel> {

    /**
     * Delegates to the item's own id, so items with equal ids are treated as one entry.
     */
    override fun getId(item: OverviewPageItem): Any {
        return item.id
    }

    override fun onCreateViewModel(parent: Context, item: OverviewPageItem): ViewModel {
        // The when is the returned expression, so it must cover every subclass of the sealed
        // OverviewPageItem; a new kind will not compile until a branch is added here. SegmentStats
        // passes only the type's transactionTypeId, and SummaryAmounts calls an extension on the
        // parent instead of a plain function.
        return when (item) {
            is OverviewPageItem.MostUsedAccounts -> createMostUsedAccountsViewModel(parent)
            is OverviewPageItem.LastTransactions -> createLastTransactionsViewModel(parent)
            is OverviewPageItem.SegmentStats -> createSegmentStatsViewModel(parent, item.transactionType.transactionTypeId)
            is OverviewPageItem.TotalAmounts -> createPlanTotalProgressView(parent, item.transactionType)
            is OverviewPageItem.UserInvitation -> createInvitationViewModel(parent, item.invitation)
            is OverviewPageItem.MessageItem -> createMessageViewModel(parent, item.message)
            is OverviewPageItem.BudgetPlanShortSummaryItem -> createShortPlanSummaryViewModel(parent, item.budgetPlanID)
            is OverviewPageItem.SummaryAmounts -> parent.createSummaryAmountsViewModel()
        }
    }

    /**
     * Empty: a new item with the same id does not reach the view model that already exists.
     */
    override fun onUpdateViewModel(viewModel: ViewModel, newItem: OverviewPageItem) {

    }

    override fun shouldRetainInstance(item: OverviewPageItem, viewModel: ViewModel): Boolean {
        return super.shouldRetainInstance(item, viewModel)
    }
}
