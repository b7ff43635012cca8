/*
 * Builds a subscription view model on its own child context of the given parent, with a provider
 * module that declares the billing connection, product spec, server subscription, activation and
 * subscription status services. The module is private to this file and is attached only through
 * the factory function, so each call wires a new context with these declarations.
 */
package com.pellalix.budget.app.ui.fragments.settings.billing

import com.pellalix.budget.app.ui.fragments.settings.billing.data.ActivationRepository
import com.pellalix.budget.app.ui.fragments.settings.billing.data.BillingConnectionService
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ProductsSpecService
import com.pellalix.budget.app.ui.fragments.settings.billing.data.ServerSubscriptionRepository
import com.pellalix.budget.app.ui.fragments.settings.billing.data.SubscriptionStatusService
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.RecycleOn
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

fun createSubscriptionViewModel(parent: Context): SubscriptionViewModel {
    val context = ViewModelContext(
        parent,
        "SubscriptionViewModel",
    )
    // The module is registered before the view model is constructed, so its declarations are
    // already on the context when the view model receives it.
    context.provider.addModule(SubscriptionModule)
    return SubscriptionViewModel(context)
}

private val SubscriptionModule = declareModule {

    single(RecycleOn.DEFAULT) {
        BillingConnectionService(definitionContext())
    }

    single(RecycleOn.DEFAULT) {
        ProductsSpecService(definitionContext())
    }

    single(RecycleOn.DEFAULT) {
        ServerSubscriptionRepository(definitionContext())
    }

    single(RecycleOn.DEFAULT) {
        ActivationRepository(definitionContext())
    }

    single(RecycleOn.DEFAULT) {
        SubscriptionStatusService(definitionContext())
    }

}
