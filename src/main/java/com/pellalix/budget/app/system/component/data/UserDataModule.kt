/*
 * Maps UserData descriptors to the matching members of a UserDataComponent, so consumers can
 * request events or the amount formatter without handling the component itself. Every UserData
 * factory follows the same path: inject the component through userDataComponentDescriptor, take
 * one member, and pass it to switchContext with providedContext(). The last factory instead builds
 * a UserCurrencyRepositoryComponent directly from that context.
 */
package com.pellalix.budget.app.system.component.data

import com.pellalix.budget.app.system.component.data.usercurrency.UserCurrencyRepositoryComponent
import com.pellalix.budget.app.system.component.data.usercurrency.userCurrencyRepositoryDescriptor
import net.dalronix.core.component.di.Descriptor
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.component.entity.behavior.switchContext

/**
 * Key that the factories below inject through; this module declares no factory for it.
 */
val userDataComponentDescriptor: Descriptor<UserDataComponent> = createDescriptor<UserDataComponent>()

val userDataModule = declareModule {

    // The factory returns the result of switchContext, not the bare member, so what a consumer
    // receives depends on the providedContext() of its own request.
    factory(UserData.defaultCurrencyIdChangedEvent) {
        val component = inject(userDataComponentDescriptor)
        component.defaultCurrencyId.switchContext(providedContext())
    }

    factory(UserData.transactionsUpdateEvent) {
        val component = inject(userDataComponentDescriptor)
        component.transactionsUpdate.switchContext(providedContext())
    }

    factory(UserData.subscriptionStatusUpdateEvent) {
        val component = inject(userDataComponentDescriptor)
        component.subscriptionStatusUpdate.switchContext(providedContext())
    }

    // Unlike its neighbours this key is a descriptor rather than an event, but it is resolved in
    // the same way.
    factory(UserData.amountFormatterDescriptor) {
        val component = inject(userDataComponentDescriptor)
        component.amountFormatter.switchContext(providedContext())
    }

    factory(UserData.accountUpdateEvent) {
        val component = inject(userDataComponentDescriptor)
        component.accountUpdate.switchContext(providedContext())
    }

    factory(UserData.planUpdateEvent) {
        val component = inject(userDataComponentDescriptor)
        component.planUpdate.switchContext(providedContext())
    }

    factory(UserData.planAmountUpdateEvent) {
        val component = inject(userDataComponentDescriptor)
        component.planAmountUpdate.switchContext(providedContext())
    }

    factory(UserData.userCurrencyChangedEvent) {
        val component = inject(userDataComponentDescriptor)
        component.userCurrencyChanged.switchContext(providedContext())
    }

    // UserData.userDataUpdate maps to the component's userUpdate member, whose name differs from
    // the key.
    factory(UserData.userDataUpdate) {
        val component = inject(userDataComponentDescriptor)
        component.userUpdate.switchContext(providedContext())
    }

    factory(UserData.budgetUpdate) {
        val component = inject(userDataComponentDescriptor)
        component.budgetUpdate.switchContext(providedContext())
    }

    // A new repository is constructed each time this block runs, and it takes the context
    // directly.
    factory(userCurrencyRepositoryDescriptor) {
        UserCurrencyRepositoryComponent(providedContext())
    }
}
