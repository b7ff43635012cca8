/*
 * Implements the user-currency repository with chains that query the business service again
 * whenever a matching change signal fires, so observers get fresh values rather than a one-time
 * snapshot. The default id and the user currency list each have their own chain. The dropdown-item
 * stream is derived from the list chain, so it updates on the same signal and then makes a further
 * lookup for each currency.
 */
package com.pellalix.budget.app.system.component.data.usercurrency

import com.pellalix.budget.app.system.component.data.whenDefaultCurrencyIdChanged
import com.pellalix.budget.app.system.component.data.whenUserCurrencyChanged
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.businessobjects.info.UserCurrencyInfo
import com.pellalix.budget.businessservices.api.BusinessService

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.behavior.resendWhen
import net.dalronix.core.component.entity.functions.map
import net.dalronix.core.component.entity.functions.mapItems

class UserCurrencyRepositoryComponent(context: Context) : Component(context),
    UserCurrencyRepository {

    /**
     * Declared before the chains, whose map steps call it.
     */
    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)

    // Re-read from the service each time the default currency changes
    private val defaultCurrencyId = newChain()
        .resendWhen(whenDefaultCurrencyIdChanged())
        .map { businessService.defaultCurrencyId }

    // Re-read from the service each time the user's currencies change
    private val userCurrencies = newChain()
        .resendWhen(whenUserCurrencyChanged())
        .map { businessService.getUserCurrencies() }

    override fun observeDefaultCurrencyId(): Entity<Int> = defaultCurrencyId

    override fun observeUserCurrencies(): Entity<List<UserCurrencyInfo>> = userCurrencies

    override fun observeUserShortCodeItemCurrencies(): Entity<List<ShortCodeCurrencyItem>> {
        // Each call builds a new derived entity. Every user currency is resolved through
        // getCurrencyInfo, so each item takes its id and formatName from that lookup rather than
        // from the user record.
        return userCurrencies.mapItems {
            val currencyInfo = businessService.getCurrencyInfo(it.currencyId)
            ShortCodeCurrencyItem(currencyInfo.id, currencyInfo.formatName)
        }
    }

}
