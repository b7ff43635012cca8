/*
 * Coordinates the whole authentication flow from one view model that acts as router and listener
 * for every child screen. At construction it registers itself in the provider under each router
 * interface, so child screens that look one up are routed back here. Regular screens go on the
 * main stack navigator with forward and back transitions. Sheets such as email verification,
 * forgot password and registration success go on a separate overlay stack with slide-up and
 * slide-down animations. A progress flag set by children blocks back navigation, and leaving the
 * flow (Google sign-in request, successful login) is handed to the external router.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth

import com.pellalix.budget.app.ui.fragments.auth.newauth.emailverification.EmailVerificationRouter
import com.pellalix.budget.app.ui.fragments.auth.newauth.emailverification.createEmailVerificationViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.forgotpassword.ForgotPasswordRouter
import com.pellalix.budget.app.ui.fragments.auth.newauth.forgotpassword.createForgotPasswordViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.google.GoogleLoginHolder
import com.pellalix.budget.app.ui.fragments.auth.newauth.google.GoogleLoginResultListener
import com.pellalix.budget.app.ui.fragments.auth.newauth.google.googleLoginHolderDescriptor
import com.pellalix.budget.app.ui.fragments.auth.newauth.login.LoginListener
import com.pellalix.budget.app.ui.fragments.auth.newauth.login.LoginRouter
import com.pellalix.budget.app.ui.fragments.auth.newauth.login.LoginViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.loginpass.LoginWithPasswordRouter
import com.pellalix.budget.app.ui.fragments.auth.newauth.loginpass.LoginWithPasswordViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.register.RegistrationRouter
import com.pellalix.budget.app.ui.fragments.auth.newauth.register.RegistrationViewModel
import com.pellalix.budget.app.ui.fragments.auth.newauth.registrationsuccess.SuccessfulRegistrationRouter
import com.pellalix.budget.app.ui.fragments.auth.newauth.registrationsuccess.createSuccessfulRegistrationViewModel
import com.pellalix.budget.mvvm.transitions.AppAnimations
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition
import net.dalronix.core.mvvm.viewmodel.navigation.StackNavigator

/**
 * One instance serves as every router and listener of its child screens, so each override below is
 * a callback from some child.
 */
class LoginContainerViewModel(
    context: ViewModelContext,
    private val loginExternalRouter: LoginExternalRouter,
) : ViewModel(context), GoogleLoginHolder, LoginRouter,
    LoginWithPasswordRouter,
    RegistrationRouter,
    SuccessfulRegistrationRouter,
    LoginListener,
    ForgotPasswordRouter,
    EmailVerificationRouter {

    // region GOOGLE LOGIN

    private var googleLoginResultListener: GoogleLoginResultListener? = null

    // endregion

    val navigator: StackNavigator = stackNavigator()

    /**
     * Holds sheets shown above the main stack; navigateBack checks it first, so an open sheet
     * always closes before any main screen is popped.
     */
    val overlayNavigator: StackNavigator = stackNavigator()

    /**
     * Changed only through onLoginProgress; while true, navigateBack consumes back presses without
     * navigating.
     */
    private val isInProgress = value(false)

    /**
     * Sent after an overlay has been popped; the view turns each of these events into a toast.
     */
    val showRestorePasswordEmailSentToastEvent = genericEvent()
    val showEmailForVerificationSentToast = genericEvent()

    /**
     * Every instance is added before the initial LoginViewModel is created below, so all routers
     * are already in the provider when that first screen is built.
     */
    init {
        provider.addInstance(googleLoginHolderDescriptor, this)

        // The same object is added under each interface key, so whichever router type a child asks
        // for resolves to this view model.
        provider.addInstance(LoginRouter::class, this)
        provider.addInstance(LoginWithPasswordRouter::class, this)
        provider.addInstance(LoginListener::class, this)
        provider.addInstance(RegistrationRouter::class, this)
        provider.addInstance(SuccessfulRegistrationRouter::class, this)

        provider.addInstance(ForgotPasswordRouter::class, this)

        provider.addInstance(EmailVerificationRouter::class, this)

        // child contexts are named after the screen class
        navigator.set(
            LoginViewModel(
                ViewModelContext(
                    this,
                    LoginViewModel::class.qualifiedName ?: LoginViewModel::class.simpleName ?: "Unknown"
                )
            )
        )
    }

    /**
     * Pushes a new password-login screen with a forward transition; calling it again pushes
     * another instance on top.
     */
    override fun loginOnLoginWithPasswordScreen() {
        navigator.add(
            LoginWithPasswordViewModel(
                ViewModelContext(
                    this,
                    LoginWithPasswordViewModel::class.qualifiedName
                        ?: LoginWithPasswordViewModel::class.simpleName ?: "Unknown"
                )
            ),
            BasicTransition.Forward
        )
    }

    /**
     * Called from the first login screen; loginPassOpenRegistration builds the same screen when
     * called from the password screen.
     */
    override fun loginOnOpenRegistrationScreen() {
        navigator.add(
            RegistrationViewModel(
                ViewModelContext(
                    this,
                    RegistrationViewModel::class.qualifiedName ?: RegistrationViewModel::class.simpleName ?: "Unknown"
                )
            ),
            BasicTransition.Forward
        )
    }

    override fun loginPassOpenRegistration() {
        navigator.add(
            RegistrationViewModel(
                ViewModelContext(
                    this,
                    RegistrationViewModel::class.qualifiedName ?: RegistrationViewModel::class.simpleName ?: "Unknown"
                )
            ),
            BasicTransition.Forward
        )
    }

    /**
     * Puts the user back on the password-login screen with the email filled in, then opens the
     * success sheet. Example: with main stack [Login, LoginWithPassword, Registration], the
     * existing password screen is reused and everything above it is popped. With [Login,
     * Registration], a new password screen is created and passed to replace.
     */
    override fun registrationSuccessOpenLogin(
        email: String,
        needEmailVerification: Boolean,
    ) {

        // Scans from the start of the stack, so if several password screens are stacked, the
        // earliest one is chosen.
        val emailAndPasswordScreen =
            navigator.get().stack.firstNotNullOfOrNull { it as? LoginWithPasswordViewModel }

        if (emailAndPasswordScreen != null) {
            emailAndPasswordScreen.login.setText(email)
            // The password is cleared only on a reused screen, because a newly created screen has
            // not been filled in yet.
            emailAndPasswordScreen.password.setText("")
            navigator.popBackStackTo(
                model = emailAndPasswordScreen,
                transition = BasicTransition.Back
            )
        } else {
            val screen = LoginWithPasswordViewModel(
                ViewModelContext(
                    this,
                    LoginWithPasswordViewModel::class.qualifiedName
                        ?: LoginWithPasswordViewModel::class.simpleName ?: "Unknown"
                )
            )
            screen.login.setText(email)
            navigator.replace(screen, BasicTransition.Back)
        }

        // The success sheet is added after the main stack changes in both branches, so it appears
        // over the password screen.
        overlayNavigator.add(
            model = createSuccessfulRegistrationViewModel(
                parent = this,
                email = email,
                needEmailVerification
            ),
            transition = AppAnimations.enterSlideUp
        )
    }


    fun isInProgress(): Property<Boolean> {
        return isInProgress
    }

    /**
     * Returns true when the back press was handled here and false when the caller should handle
     * it. Example: while in progress it returns true without navigating; with one overlay it pops
     * that overlay only; with no overlay and two main screens it pops one; with a single main
     * screen it returns false.
     */
    fun navigateBack(): Boolean {
        if (isInProgress.get()) {
            return true
        }
        return when {
            overlayNavigator.size > 0 -> {
                overlayNavigator.popBackStack(AppAnimations.exitSlideDown)
                true
            }
            navigator.size > 1 -> {
                navigator.popBackStack(BasicTransition.Back)
                true
            }
            else -> {
                false
            }
        }
    }

    // region GOOGLE LOGIN

    override fun requestGoogleLogin() {
        // The Google result comes back later through onGoogleLoginSuccess, not from this call.
        loginExternalRouter.onRequestLoginWithGoogle()
    }

    /**
     * Passing null detaches the current listener, and a new listener replaces the previous one.
     */
    override fun setGoogleLoginResultListener(listener: GoogleLoginResultListener?) {
        this.googleLoginResultListener = listener
    }

    /**
     * If no listener is set, the token is dropped without any error.
     */
    fun onGoogleLoginSuccess(idToken: String) {
        googleLoginResultListener?.onGoogleLoginToken(idToken)
    }

    // endregion

    // region LoginListener

    override fun onLoginProgress(inProgress: Boolean) {
        // The same flag feeds both the view's progress fade and the back-press guard in
        // navigateBack.
        this.isInProgress.set(inProgress)
    }

    override fun loginPassOnGoBack() {
        navigator.popBackStack(BasicTransition.Back)
    }

    override fun onUserLoggedIn() {
        // Leaving the flow after login is handed to the external router; this view model's stacks
        // are not changed here.
        loginExternalRouter.onUserLoggedIn()
    }

    // endregion


    override fun onEmailIsNotVerified(email: String) {
        // The verification sheet is stacked on the overlay, so back presses close it before
        // touching the main screens.
        overlayNavigator.add(
            model = createEmailVerificationViewModel(
                parent = this,
                email = email
            ),
            transition = AppAnimations.enterSlideUp
        )
    }

    override fun emailVerificationClose() {
        overlayNavigator.popBackStack(AppAnimations.exitSlideDown)
    }

    /**
     * The overlay pop is requested first, and the toast event is sent through onceFocused under
     * its own key, separate from the restore-password toast's key.
     */
    override fun emailVerificationCloseWithToastEmailSent() {
        overlayNavigator.popBackStack(AppAnimations.exitSlideDown)
        onceFocused("email_verification_sent_toast") {
            showEmailForVerificationSentToast.sendEvent()
        }
    }

    /**
     * Carries the email from the password screen into the forgot-password sheet.
     */
    override fun loginPassForgotPassword(email: String) {
        overlayNavigator.add(
            model = createForgotPasswordViewModel(
                parent = this,
                email = email
            ),
            transition = AppAnimations.enterSlideUp
        )
    }

    override fun registrationBackToLogin() {
        navigator.popBackStack(BasicTransition.Back)
    }

    /**
     * Mirrors emailVerificationCloseWithToastEmailSent but sends the restore-password toast event.
     */
    override fun forgotPasswordCloseWithSuccess(email: String) {
        overlayNavigator.popBackStack(AppAnimations.exitSlideDown)
        onceFocused("email_password_restore_toast") {
            showRestorePasswordEmailSentToastEvent.sendEvent()
        }
    }

    override fun successfulRegistrationClose() {
        overlayNavigator.popBackStack(AppAnimations.exitSlideDown)
    }

}
