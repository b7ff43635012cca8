/*
 * Holds one day's transfer total in one currency, so the shared currency comparator can sort it.
 */
package com.pellalix.budget.app.ui.fragments.transactions.list.adapt

import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeable
import java.math.BigDecimal

/**
 * One day's transfer total in one currency.
 */
class TransferByCurrency(
        val currencyId: Int,
        val amount: BigDecimal
    ) : CurrencyArrangeable {

    /**
     * Sorting by currency uses this id.
     */
    override fun getArrangeableCurrencyId(): Int {
        return currencyId
    }

}
