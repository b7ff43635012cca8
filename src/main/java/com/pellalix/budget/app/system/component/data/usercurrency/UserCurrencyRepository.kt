/*
 * Declares the streams of currency data that callers observe: the user's currencies, the same list
 * as dropdown items, and the default currency id.
 */
package com.pellalix.budget.app.system.component.data.usercurrency

import com.pellalix.budget.businessobjects.info.UserCurrencyInfo

import net.dalronix.core.component.entity.Entity

interface UserCurrencyRepository {

    fun observeUserCurrencies(): Entity<List<UserCurrencyInfo>>

    fun observeUserShortCodeItemCurrencies(): Entity<List<ShortCodeCurrencyItem>>

    fun observeDefaultCurrencyId(): Entity<Int>

}
