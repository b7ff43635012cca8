/*
 * Creates the friends-list view model inside a new ViewModelContext that is named after it and
 * parented to the caller's context. Before that, it registers a module that declares
 * FriendsRepository as a single built from its definition context.
 */
package com.pellalix.budget.app.ui.fragments.friends.list

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.RecycleOn
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

private val FriendsListModule = declareModule {
    single(recycleOn = RecycleOn.DEFAULT) {
        FriendsRepository(definitionContext())
    }
}

fun createFriendsListViewModel(parent: Context): FriendsListViewModel {
    val context = ViewModelContext(parent, "FriendsListViewModel")
    context.provider.addModule(FriendsListModule)
    return FriendsListViewModel(context)
}
