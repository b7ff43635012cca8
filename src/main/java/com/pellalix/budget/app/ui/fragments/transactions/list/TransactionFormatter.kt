/*
 * Inflates transaction list item views and binds a BudgetTransactionListItem into an
 * ItemViewHolder. fillItem picks colours and icon style from the status id and the item-name text
 * from the kind id. It shows either the account name and icon or the resulting balance, according
 * to showAccountBalanceInsteadOfName. Every branch sets visibility in both directions, so filling
 * a holder again leaves nothing from the previous item.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.pellalix.budget.R
import com.pellalix.budget.app.ui.utils.span.SpanBuilder
import com.pellalix.budget.businessobjects.list.BudgetTransactionListItem
import com.pellalix.budget.common.util.ContextUtils
import com.pellalix.budget.common.util.DecimalUtils
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind

import java.math.BigDecimal

class TransactionFormatter {

    /**
     * Both icon styles are 18dp and differ only in colour; fillItem picks the default style only
     * for status id 3.
     */
    private val ICON_STYLE_DEFAULT = BudgetTransactionKind.Style(
        BudgetTransactionKind.Size.dp18,
        BudgetTransactionKind.Color.TextPrimary
    )

    private val ICON_STYLE_CANCELLED = BudgetTransactionKind.Style(
        BudgetTransactionKind.Size.dp18,
        BudgetTransactionKind.Color.TextCancelled
    )

    val layoutId: Int = R.layout.list_item_budget_transaction_with_header

    /**
     * Read on every fillItem call, so set it before binding; rows that are already bound keep
     * their old layout until they are filled again.
     */
    var showAccountBalanceInsteadOfName = false

    fun fillItem(
        viewHolder: ItemViewHolder,
        item: BudgetTransactionListItem
    ) {

        viewHolder.time?.text = item.time

        // Status id 3 hides the label; any other id shows it with the item's own status name and
        // colour.
        if (item.statusId == 3) {

            viewHolder.status?.visibility = View.GONE

        } else {

            viewHolder.status?.visibility = View.VISIBLE
            viewHolder.status?.text = item.statusName
            viewHolder.status?.setTextColor(item.statusColor)

        }

        val colorPrimary: Int
        val colorSecondary: Int
        val amountColor: Int
        val amountNegativeColor: Int

        // Status id 4 draws every text, tint and amount sign in Text_Light. Other ids use primary,
        // secondary, green and red.
        if (item.statusId != 4) {
            colorPrimary = ContextCompat.getColor(viewHolder.context, R.color.Text_Primary)
            colorSecondary = ContextCompat.getColor(viewHolder.context, R.color.Text_Secondary)
            amountColor = ContextCompat.getColor(viewHolder.context, R.color.Base_GreenDark)
            amountNegativeColor = ContextCompat.getColor(viewHolder.context, R.color.Base_RedDark)
        } else {
            colorPrimary = ContextCompat.getColor(viewHolder.context, R.color.Text_Light)
            colorSecondary = colorPrimary
            amountColor = colorPrimary
            amountNegativeColor = colorPrimary
        }

        viewHolder.time?.setTextColor(colorSecondary)

        viewHolder.itemName?.setTextColor(colorPrimary)

        viewHolder.accountIcon?.apply {

            val accountIcon = item.accountIcon
            setImageResource(accountIcon.imageResource)

            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(colorSecondary))
        }

        viewHolder.accountName?.setTextColor(colorSecondary)
        viewHolder.description?.setTextColor(colorSecondary)
        // The balance colour is fixed and does not follow status id 4.
        viewHolder.accountBalance?.setTextColor(ContextUtils.getColor(viewHolder.context, R.color.Base_Money))

        val style = if (item.statusId == 3) {
            ICON_STYLE_DEFAULT
        } else {
            ICON_STYLE_CANCELLED
        }

        viewHolder.kindIcon?.setImageDrawable(
            BudgetTransactionKind.getIcon(viewHolder.context,
                style, item.kindId)
        )

        // Kind ids 5 and 6 show fixed transfer-from and transfer-to strings instead of
        // budgetItemName.
        if (item.kindId == 5) {

            viewHolder.itemName?.visibility = View.VISIBLE
            viewHolder.itemName?.setText(R.string.Fragment_TransferEditor_TransferFrom)

        } else if (item.kindId == 6) {

            viewHolder.itemName?.visibility = View.VISIBLE
            viewHolder.itemName?.setText(R.string.Fragment_TransferEditor_TransferTo)

        } else {

            val budgetItemName = item.budgetItemName

            if (budgetItemName.isNullOrBlank()) {

                // INVISIBLE rather than GONE keeps the name's space, so the row layout does not
                // shift when the name is blank.
                viewHolder.itemName?.visibility = View.INVISIBLE

            } else {

                viewHolder.itemName?.visibility = View.VISIBLE
                viewHolder.itemName?.text = budgetItemName

            }
        }

        viewHolder.performerName?.setTextColor(colorSecondary)

        if (item.performerName == null) {

            // Cleared explicitly so that a null performer does not leave text from a previously
            // bound item.
            viewHolder.performerName?.text = ""

        } else {

            viewHolder.performerName?.text = item.performerName

        }

        viewHolder.amount?.apply {

            val spanned = SpanBuilder.newInstance(viewHolder.context)

            // Only the sign is coloured: green when DecimalUtils.isBigger reports the change above
            // zero, otherwise red. For example, a change of -12.50 gives a red sign followed by
            // the amount in colorPrimary.
            val amountDecimal = if (DecimalUtils.isBigger(
                    item.balanceChangeAmount,
                    BigDecimal.ZERO
                )
            ) {
                amountColor
            } else {
                amountNegativeColor
            }

            spanned.appendTextColor(
                item.amountSign,
                amountDecimal
            )
            spanned.appendTextColor(
                item.amountFormatted,
                colorPrimary
            )

            text = spanned.build()
        }

        if (showAccountBalanceInsteadOfName) {

            viewHolder.accountName?.visibility = View.GONE
            viewHolder.accountIcon?.visibility = View.GONE
            viewHolder.accountBalance?.visibility = View.VISIBLE
            viewHolder.accountBalance?.text = item.resultBalanceFormatted

        } else {

            viewHolder.accountName?.visibility = View.VISIBLE
            viewHolder.accountIcon?.visibility = View.VISIBLE

            viewHolder.accountName?.text = item.accountName
            viewHolder.accountBalance?.visibility = View.GONE
        }

        val description = item.description

        // Trimming every character up to space treats null, empty, and whitespace-only or
        // control-character-only descriptions as absent, so a description of only spaces and a
        // newline hides the field.
        if (description == null || description.trim { it <= ' ' }.isEmpty()) {

            viewHolder.description?.visibility = View.GONE

        } else {

            viewHolder.description?.visibility = View.VISIBLE
            viewHolder.description?.text = description

        }
    }

    /**
     * Inflates layoutId with attachToRoot false, so the parent supplies layout params but the
     * caller decides when the view is added.
     */
    fun createItemView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
    }
}
