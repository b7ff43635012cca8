/*
 * Builds the dependency scope for onboarding: a view-model context named OnboardingContext under
 * the caller's context, with a module that supplies an OnboardingRepository built from the
 * definition context.
 */
package com.pellalix.budget.app.ui.activities.onboarding

import com.pellalix.budget.app.ui.activities.onboarding.data.OnboardingRepository

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

val OnboardingModule = declareModule {
    single<OnboardingRepository> {
        OnboardingRepository(definitionContext())
    }
}

fun Context.createOnboardingContext(): ViewModelContext {
    val context = ViewModelContext(this, "OnboardingContext")
    context.provider.addModule(OnboardingModule)
    return context
}
