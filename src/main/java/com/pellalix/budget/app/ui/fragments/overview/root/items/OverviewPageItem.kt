/*
 * Lists the kinds of card an overview page can show. Each kind carries the data its view model
 * needs, plus a string id built from a fixed prefix and that data. The list builder uses these ids
 * to decide whether two items stand for the same card.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items

import com.pellalix.budget.app.data.domain.BudgetPlanID
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.app.ui.fragments.overview.data.invitation.Invitation
import com.pellalix.budget.app.ui.fragments.overview.root.items.message.OverviewMessage
import com.pellalix.budget.common.Spec

sealed class OverviewPageItem {

    /**
     * Used as the item key by the list builder; two SegmentStats of the same type both give
     * segment_stats_ followed by that type's name, so they share a key.
     */
    abstract val id: Any

    class SegmentStats(val transactionType: Spec.PlannedTransactionType) : OverviewPageItem() {

        override val id: Any
            get() = "segment_stats_${transactionType.name}"
    }

    object MostUsedAccounts : OverviewPageItem() {

        override val id: Any
            get() = "most_used_accounts"
    }

    object LastTransactions : OverviewPageItem() {

        override val id: Any
            get() = "last_transactions"
    }

    class TotalAmounts(val transactionType: TransactionType) : OverviewPageItem() {

        override val id: Any
            get() = "total_amounts_${transactionType}"
    }

    class UserInvitation(val invitation: Invitation) : OverviewPageItem() {

        /**
         * Built from the invitation's string form, so the key is only as distinct as that string.
         */
        override val id: Any
            get() = "invitation_${invitation}"
    }

    class MessageItem(val message: OverviewMessage) : OverviewPageItem() {

        /**
         * Built from the message type alone, so messages of the same type share a key.
         */
        override val id: Any
            get() = "message${message.type}"
    }

    class BudgetPlanShortSummaryItem(val budgetPlanID: BudgetPlanID) : OverviewPageItem() {

        override val id: Any
            get() = "plan_short_summary_${budgetPlanID}"
    }

    class SummaryAmounts() : OverviewPageItem() {

        override val id: Any
            get() = "summary_amounts"
    }
}
