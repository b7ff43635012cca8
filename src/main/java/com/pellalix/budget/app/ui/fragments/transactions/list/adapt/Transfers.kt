/*
 * Builds the text lines of a day's transfers summary, one line per currency total and in the order
 * given.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.adapt

import com.pellalix.budget.R
import com.pellalix.budget.businessobjects.numberformat.AmountFormatter
import com.pellalix.budget.businessobjects.numberformat.FormatSpec

/**
 * Represents the transfers header item: one text per currency, the first with the transfer icon.
 */
class Transfers(
        val transfers: List<TransferByCurrency>,
        formatter: AmountFormatter
    ) : DailySummary() {

    init {

        // Only index 0 carries the icon, so the whole group shows it once; each amount is
        // formatted in its own currency.
        transfers.forEachIndexed { i, transfer ->
            strings.add(Data(
                    formatter.formatAmount(transfer.currencyId, transfer.amount, FormatSpec.SUMMARY),
                    R.color.Text_Secondary,
                    if (i == 0) R.drawable.ic_transaction_kind_transfer_black_18dp else null
            ))
        }

    }

}
