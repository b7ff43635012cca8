/*
 * Builds the view-model context for the user profile screen and registers what the view model can
 * resolve from it.
 */
package com.pellalix.budget.app.ui.fragments.user

import com.pellalix.budget.app.data.domain.UserID
import com.pellalix.budget.app.ui.fragments.user.data.FriendRepository
import com.pellalix.budget.app.ui.fragments.user.data.UserPermissionsRepository
import com.pellalix.budget.businessobjects.User
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.RecycleOn
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

/**
 * Key under which the viewed user's ID is registered in the context.
 */
val friendIdDescriptor = createDescriptor<UserID>()

/**
 * Declares a single UserPermissionsRepository, created from the definition context and recycled
 * per RecycleOn.DEFAULT.
 */
private val UserProfileModule = declareModule {
    single(UserPermissionsRepository::class, RecycleOn.DEFAULT) {
        UserPermissionsRepository(definitionContext())
    }

}

fun createUserProfileViewModel(parent: Context, userId: UserID, user: User?): UserProfileViewModel {
    val context = ViewModelContext(parent, "UserProfileViewModel").apply {
        provider.addInstance(friendIdDescriptor, userId)

        // When the caller already has the user, the repository is loaded with it up front;
        // otherwise load is not called here.
        provider.addInstance(FriendRepository::class, FriendRepository(this).apply {
            if (user != null) {
                load(user)
            }
        })
        // The module is added after the instances, so its repository is declared in a context that
        // already holds the ID and the friend repository.
        provider.addModule(UserProfileModule)
    }
    return UserProfileViewModel(context)
}
