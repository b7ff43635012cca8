/*
 * Loads per-currency summary totals for the selected statistics period and exposes them as
 * formatted string lists for the summary card. Each total is queried again from the repository
 * when the period changes or when a transaction, plan or default currency update arrives. The
 * result is then turned into strings through the injected amount formatter. The combined total is
 * fetched and shown only when at least two of the three per-type totals have amounts. The
 * visibility flags and the readiness check are derived from these same outputs.
 */
package com.pellalix.budget.app.ui.fragments.overview.root.items.summaryamounts

import com.pellalix.budget.app.system.component.data.injectAmountFormatter
import com.pellalix.budget.app.system.component.data.whenDefaultCurrencyIdChanged
import com.pellalix.budget.app.system.component.data.whenPlanUpdated
import com.pellalix.budget.app.system.component.data.whenTransactionUpdated
import com.pellalix.budget.app.system.component.statsPeriodEntityDescriptor
import com.pellalix.budget.businessobjects.statistics.CurrencyAmountsData
import com.pellalix.budget.utils.extensions.mapCatchError
import com.pellalix.budget.utils.extensions.throttleSafeDefault
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.debounce
import net.dalronix.core.component.entity.behavior.mergeArray
import net.dalronix.core.component.entity.behavior.mergeWith
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.behavior.whenAnyValue
import net.dalronix.core.component.entity.behavior.whenNotNull
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.entities.setAs
import net.dalronix.core.component.entity.functions.Function
import net.dalronix.core.component.entity.functions.and
import net.dalronix.core.component.entity.functions.isNotNull
import net.dalronix.core.component.entity.functions.then
import net.dalronix.core.component.entity.functions.whenever
import net.dalronix.core.component.entity.functions.orElse
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.nullValue
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.navigation.ViewModelWithVisibility

class SummaryAmountsViewModel(context: ViewModelContext) : ViewModel(context), ViewModelWithVisibility {

    private val repository = provider.inject(summaryAmountsRepositoryDescriptor)
    private val amountFormatter = injectAmountFormatter()
    private val period = provider.inject(statsPeriodEntityDescriptor)

    /**
     * Expenses and incomes are queried with requireFill true, while transfers and the combined
     * total use false.
     */
    val totalExpenses = total(1, true).format()
    val totalIncomes = total(2, true).format()
    val totalTransfers = total(3, false).format()
    /**
     * Counts the non-null per-type totals. For example, expenses and incomes present with
     * transfers null gives 2, so the combined total is shown, while expenses alone gives 1 and it
     * stays hidden.
     */
    private val shouldShowTotal = mergeArray(totalExpenses, totalIncomes, totalTransfers)
        .map { it.count { it != null } >= 2 }
    /**
     * When the condition fails the result is nullValue(), which also makes isTotalAllVisible
     * false.
     */
    val totalAll: Function<List<String>?> = whenever(shouldShowTotal) then
            (total(null, false).format() orElse nullValue())

    /**
     * The false argument is the value used before the source has produced one.
     */
    val isTotalTransfersVisible = entity(totalTransfers.isNotNull(), false)
    val isTotalAllVisible = entity(totalAll.isNotNull(), false)

    /**
     * Builds one repository-backed total for the given transaction type id. The combined total
     * passes null as the type.
     */
    private fun total(
        type: Int?,
        requireFill: Boolean
    ): Property<CurrencyAmountsData?> {
        return value<CurrencyAmountsData?>().setAs(
            period.resendWhen(
                whenTransactionUpdated(),
                whenDefaultCurrencyIdChanged(),
                whenPlanUpdated()
            )
                .debounce(1000)
                .throttleSafeDefault { entity ->
                    entity.mapCatchError { period ->
                        repository.getSummaryAmounts(
                            period = period,
                            transactionTypeId = type,
                            requireFill = requireFill
                        )
                    }
                }
                .map { if (it.amounts.isEmpty()) null else it }
        )
    }

    /**
     * Ready only once all four outputs have produced a value, so the card is not shown
     * half-filled.
     */
    override fun isReadyToShow(): Entity<Boolean> {
        return totalExpenses.whenAnyValue()
            .and(totalIncomes.whenAnyValue())
            .and(totalTransfers.whenAnyValue())
            .and(totalAll.whenAnyValue())
    }

    /**
     * Null data stays null. Otherwise each amount becomes one string, in input order, and the list
     * is recomputed whenever either the data or the formatter changes.
     */
    private fun Entity<CurrencyAmountsData?>.format(): Entity<List<String>?> {
        return whenNotNull { source ->
            source.mergeWith(amountFormatter)
                .map { (amountsData, formatter) ->
                    val result = ArrayList<String>(amountsData.amounts.size)
                    for (amount in amountsData.amounts) {
                        result.add(formatter.formatAmount(amount.currencyId, amount.amount, FORMAT_SPEC))
                    }
                    return@map result
                }
        }
    }

}
