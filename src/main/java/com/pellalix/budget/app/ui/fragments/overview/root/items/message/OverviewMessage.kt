/*
 * Lists the fixed set of dismissible overview messages. Each one carries a type string and builds
 * its own styled text from resources.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.message

import android.content.Context
import com.pellalix.budget.R
import com.pellalix.budget.app.ui.utils.span.SpanBuilder

/**
 * The type values are the two literals below, one for each message object.
 */
sealed class OverviewMessage(val type: String) {

    abstract fun messageText(context: Context): CharSequence

    object BudgetingGuide : OverviewMessage("guide_invitation") {
        override fun messageText(context: Context): CharSequence {
            // Builds the plain invitation text, a space, and then the menu path in bold. The
            // result reads as "<later text> MainMenu - Help", with only "MainMenu - Help" in bold.
            return SpanBuilder.newInstance(context)
                    .append(R.string.BudgetingGuide_Invitation_Btn_Later_Snack)
                    .append(" ")
                    .appendBold(R.string.MainMenu)
                    .appendBold(" - ")
                    .appendBold(R.string.MainMenu_Item_Help)
                    .build()
        }
    }

    object CreatePlan : OverviewMessage("create_plan_invitation") {

        /**
         * Uses the same layout as BudgetingGuide, but with the planning invitation text and the
         * Planning menu item in bold.
         */
        override fun messageText(context: Context): CharSequence {
            return SpanBuilder.newInstance(context)
                    .append(R.string.CreatePlan_Invitation_RejectMessage)
                    .append(" ")
                    .appendBold(R.string.MainMenu)
                    .appendBold(" - ")
                    .appendBold(R.string.MainMenu_Item_Planning)
                    .build()
        }

    }

}
