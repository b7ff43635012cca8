/*
 * Models transaction kinds as three fixed singletons with ids 1 to 3, plus an Unknown fallback for
 * any other id. TransactionType.of maps a stored id to its type, and each type supplies how
 * amounts are signed, its direction, its icon and its localized name.
 */
package com.pellalix.budget.app.data.domain

import android.content.Context

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.pellalix.budget.R

import java.math.BigDecimal

sealed class TransactionType(
    val id: Int,
    val reverseAmount: Boolean,
    val direction: TransactionTypeDirection,
    @DrawableRes val iconResId: Int,
) {
    /**
     * Negates only when reverseAmount is set, so an expense of 50 becomes -50 while incomes and
     * transfers pass through unchanged; null stays null.
     */
    fun normalize(source: BigDecimal?) = if (reverseAmount) source?.negate() else source

    abstract fun getName(context: Context): String

    open class Known(
        id: Int,
        reverseAmount: Boolean,
        direction: TransactionTypeDirection,
        @StringRes private val nameResId: Int,
        @DrawableRes iconResId: Int,
    ) : TransactionType(id, reverseAmount, direction, iconResId) {
        override fun getName(context: Context): String = context.getString(nameResId)
    }

    object Expenses : Known(
        id = 1,
        reverseAmount = true,
        direction = TransactionTypeDirection.LessIsGood,
        nameResId = R.string.Fragment_BudgetPlan_Expenses,
        iconResId = R.drawable.ic_transaction_kind_expense_black_24dp,
    ) {
        override fun toString() = "TransactionType.Expenses"
    }

    object Incomes : Known(
        id = 2,
        reverseAmount = false,
        direction = TransactionTypeDirection.MoreIsGood,
        nameResId = R.string.Fragment_BudgetPlan_Incomes,
        iconResId = R.drawable.ic_transaction_kind_income_black_24dp,
    ) {
        override fun toString() = "TransactionType.Incomes"
    }

    object Transfers : Known(
        id = 3,
        reverseAmount = false,
        direction = TransactionTypeDirection.NoMatter,
        nameResId = R.string.Fragment_SummaryAmounts_TransfersCurrencyExchanges,
        iconResId = R.drawable.ic_transaction_kind_transfer_black_24dp,
    ) {
        override fun toString() = "TransactionType.Transfers"
    }

    /**
     * Unknown ids get an empty name and the unknown icon; as a plain class, two Unknown instances
     * with the same id are not equal.
     */
    private class Unknown(id: Int) : TransactionType(
        id = id,
        reverseAmount = false,
        direction = TransactionTypeDirection.NoMatter,
        iconResId = R.drawable.ic_transaction_kind_unknown_black_24dp,
    ) {
        override fun toString() = "TransactionType.$id"

        override fun getName(context: Context) = ""
    }

    companion object {
        /**
         * Searches the known singletons by id; any other value, such as 7, creates a new
         * Unknown(7) on every call.
         */
        fun of(id: Int) = listOf(Expenses, Incomes, Transfers).find { it.id == id }
            ?: Unknown(id)
    }
}
