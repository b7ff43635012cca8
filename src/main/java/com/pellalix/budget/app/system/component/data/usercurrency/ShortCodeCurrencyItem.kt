/*
 * Pairs a currency id with its code name, so one object can serve as a dropdown entry and as a
 * CurrencyArrangeable.
 */
package com.pellalix.budget.app.system.component.data.usercurrency

import android.content.Context

import com.pellalix.budget.app.ui.mvvm.dropdown.SimpleDropdownItem
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeable

class ShortCodeCurrencyItem(val id: Int, val codeName: String) : SimpleDropdownItem, CurrencyArrangeable {

    override fun getArrangeableCurrencyId(): Int {
        return id
    }

    /**
     * Ignores the context and returns the stored code name, so the label is never localized.
     */
    override fun getName(context: Context): String {
        return codeName
    }

}
