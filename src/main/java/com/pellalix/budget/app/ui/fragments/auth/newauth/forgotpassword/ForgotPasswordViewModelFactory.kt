/*
 * Builds the forgot-password view model in its own child context. It registers the module that
 * supplies the reset service and pre-fills the email field with the given address.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.forgotpassword

import com.pellalix.budget.app.ui.fragments.auth.newauth.service.ResetPasswordService

import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.RecycleOn
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

private val ForgotPasswordModule = declareModule {

    single<ResetPasswordService>(RecycleOn.DEFAULT) { ResetPasswordService(definitionContext()) }

}

fun createForgotPasswordViewModel(
        parent: Context,
        email: String
): ForgotPasswordViewModel {

    val viewModelContext = ViewModelContext(parent, "ForgotPasswordViewModel")

    // This must run before the view model is constructed, because its field initialisers inject
    // ResetPasswordService from this context.
    viewModelContext.provider.addModule(ForgotPasswordModule)

    val viewModel = ForgotPasswordViewModel(viewModelContext)
    viewModel.emailInput.setText(email)
    return viewModel

}
