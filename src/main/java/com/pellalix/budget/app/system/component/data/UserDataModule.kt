package com.pellalix.budget.app.system.component.data

import com.pellalix.budget.app.system.component.data.usercurrency.UserCurrencyRepositoryComponent
import com.pellalix.budget.app.system.component.data.usercurrency.userCurrencyRepositoryDescriptor
import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.component.entity.behavior.switchContext

/**
 * Descriptor through which the factories below inject UserDataComponent; it must be provided
 * elsewhere in scope.
 */
val UserDataComponentDescriptor: Descriptor<UserDataComponent> = createDescriptor<UserDataComponent>()

/**
 * Each factory re-exposes an entity of the one UserDataComponent, switched into the context that
 * requested it, so subscribers observe it within their own context. A factory runs per injection,
 * so every injection wraps the entity anew.
 */
val UserDataModule = declareModule {

    factory(UserData.defaultCurrencyIdChangedEvent) {
        val component = inject(UserDataComponentDescriptor)
        component.defaultCurrencyId.switchContext(providedContext())
    }

    factory(UserData.transactionsUpdateEvent) {
        val component = inject(UserDataComponentDescriptor)
        component.transactionsUpdate.switchContext(providedContext())
    }

    factory(UserData.subscriptionStatusUpdateEvent) {
        val component = inject(UserDataComponentDescriptor)
        component.subscriptionStatusUpdate.switchContext(providedContext())
    }

    factory(UserData.amountFormatterDescriptor) {
        val component = inject(UserDataComponentDescriptor)
        component.amountFormatter.switchContext(providedContext())
    }

    factory(UserData.accountUpdateEvent) {
        val component = inject(UserDataComponentDescriptor)
        component.accountUpdate.switchContext(providedContext())
    }

    factory(UserData.planUpdateEvent) {
        val component = inject(UserDataComponentDescriptor)
        component.planUpdate.switchContext(providedContext())
    }

    factory(UserData.planAmountUpdateEvent) {
        val component = inject(UserDataComponentDescriptor)
        component.planAmountUpdate.switchContext(providedContext())
    }

    factory(UserData.userCurrencyChangedEvent) {
        val component = inject(UserDataComponentDescriptor)
        component.userCurrencyChanged.switchContext(providedContext())
    }

    factory(UserData.userDataUpdate) {
        val component = inject(UserDataComponentDescriptor)
        component.userUpdate.switchContext(providedContext())
    }

    factory(UserData.budgetUpdate) {
        val component = inject(UserDataComponentDescriptor)
        component.budgetUpdate.switchContext(providedContext())
    }

    // Built per injection with the requester's context, unlike the entries above, which wrap the
    // shared component.
    factory(userCurrencyRepositoryDescriptor) {
        UserCurrencyRepositoryComponent(providedContext())
    }
}
