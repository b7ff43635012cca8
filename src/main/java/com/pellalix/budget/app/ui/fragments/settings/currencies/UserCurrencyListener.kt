/*
 * Callbacks through which a host receives requests to reorder or remove a user currency.
 */
package com.pellalix.budget.app.ui.fragments.settings.currencies

import com.pellalix.budget.businessobjects.info.UserCurrencyInfo

interface UserCurrencyListener {

    fun onArrangeDown(info: UserCurrencyInfo)

    fun onArrangeUp(info: UserCurrencyInfo)

    fun onRemove(info: UserCurrencyInfo)

}
