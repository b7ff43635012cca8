/*
 * Supplies the display name of the friend picked by the injected friend id. It reads the user
 * through the business service and falls back to a user handed in through load.
 */
package com.pellalix.budget.app.ui.fragments.user.data

import com.pellalix.budget.app.system.component.modules.injectLog
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.fragments.user.friendIdDescriptor
import com.pellalix.budget.businessobjects.User
import com.pellalix.budget.businessservices.api.BusinessService
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class FriendRepository(context: Context) : Component(context) {

    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)

    private val userId = provider.inject(friendIdDescriptor)

    /**
     * Fallback used when the service returns null; it stays null until load is called.
     */
    private var user: User? = null

    private val log = injectLog()

    fun load(user: User) {
        this.user = user
    }

    fun getUserName(): String {
        return try {
            businessService.getUserById(userId.value).let {
                (it ?: user)?.nameWithAlias
            }
        } catch (e: Exception) {
            // If the service throws, the warning is logged and the result is an empty string, and
            // the loaded user is not consulted. A null name from both sources also ends up empty.
            log.warning(e)
            null
        }.orEmpty()
    }

}
