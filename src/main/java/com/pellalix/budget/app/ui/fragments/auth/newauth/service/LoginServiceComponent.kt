/*
 * Runs logins by credentials, Google token or demo mode and publishes the outcomes as observable
 * values. Public methods only post requests onto private events, and two schedulers in Debounce
 * mode consume them. Each task sets isLoginInProgress, calls an authorization service on a shared
 * background worker, switches to the default worker to map the response to a LoginResult, sends
 * that on loginResult, then clears the flag. Demo mode is a flag on the application context that
 * is read for each request, so it must be set before the request is posted.
 */
package com.pellalix.budget.app.ui.fragments.auth.newauth.service

import com.pellalix.budget.app.system.ApplicationContext
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.ui.fragments.auth.newauth.authorizationServiceDescriptor
import com.pellalix.budget.app.ui.fragments.auth.newauth.demoAuthorizationServiceDescriptor
import com.pellalix.budget.businessservices.businessdto.UserLoginEntity

import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context as ComponentContext
import net.dalronix.core.component.entity.Entity
import net.dalronix.core.component.entity.entities.Event
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.task.SchedulerMode
import net.dalronix.core.component.task.taskScheduler
import net.dalronix.core.threading.WorkerDefinition

class LoginServiceComponent(context: ComponentContext) : Component(context), LoginService {

    private val androidContext = provider.inject(androidContextDescriptor)
    internal val applicationContext = ApplicationContext.getInstance(androidContext)

    /**
     * Shared by both schedulers. Each task sets it before it starts and clears it after it ends.
     */
    internal val isLoginInProgress: Property<Boolean> = value(false)
    internal val loginResult: Event<LoginResult> = typedEvent()

    private val loginPassRequest: Event<UserLoginEntity> = typedEvent()
    private val googleLoginRequest: Event<String> = typedEvent()

    internal val authorizationService = provider.inject(authorizationServiceDescriptor)
    internal val demoAuthorizationService = provider.inject(demoAuthorizationServiceDescriptor)

    init {
        taskScheduler(SchedulerMode.Debounce, loginPassRequest) {
            onBeforeTask {
                isLoginInProgress.set(true)
            }
            onStart(WorkerDefinition.BACKGROUND_PARALLEL_SHARED).map {
                // Read on the worker for each request. This class sets the flag in loginDemoMode
                // and never sets it back to false.
                if (applicationContext.isDemoMode) {
                    demoAuthorizationService.login(it)
                } else {
                    authorizationService.login(it)
                }
            }.switchWorker(WorkerDefinition.DEFAULT).map {
                // Any unrecognized failure is reported as a missing user
                when {
                    it.success -> LoginResult.Success
                    it.userNotExists -> LoginResult.UserNotFound
                    it.passwordIsIncorrect -> LoginResult.PasswordIsIncorrect
                    // Both conditions are needed. If canResendEmailVerification is true but
                    // emailToVerify is null, the response falls through to UserNotFound.
                    it.canResendEmailVerification && it.emailToVerify != null ->
                        LoginResult.EmailNotVerified(it.emailToVerify!!)
                    else -> LoginResult.UserNotFound
                }
            }.onNext {
                loginResult.sendEvent(it)
            }.onError {
                // A throwable raised in the login call or the mapping is wrapped in
                // LoginResult.Error rather than dropped.
                loginResult.sendEvent(LoginResult.Error(it))
            }
            onAfterTask {
                isLoginInProgress.set(false)
            }
        }
    }

    init {
        taskScheduler(SchedulerMode.Debounce, googleLoginRequest) {
            onBeforeTask {
                isLoginInProgress.set(true)
            }
            onStart(WorkerDefinition.BACKGROUND_PARALLEL_SHARED).map {
                authorizationService.loginWithGoogleAccount(it)
            }.switchWorker(WorkerDefinition.DEFAULT).map {
                // The Google path returns only a Boolean, so it can yield only Success or
                // UserNotFound, never the password or verification cases.
                if (it) LoginResult.Success else LoginResult.UserNotFound
            }.sendResultTo(loginResult).onError {
                loginResult.sendEvent(LoginResult.Error(it))
            }
            onAfterTask {
                isLoginInProgress.set(false)
            }
        }
    }

    override fun loginWithCredentials(username: String, password: String) {
        // Returns at once. The outcome arrives later through observeLoginResult.
        loginPassRequest.sendEvent(UserLoginEntity().apply {
            login = username
            this.password = password
        })
    }

    override fun loginWithGoogle(token: String) {
        googleLoginRequest.sendEvent(token)
    }

    override fun observeLoginProgress(): Entity<Boolean> {
        return isLoginInProgress
    }

    override fun observeLoginResult(): Event<LoginResult> {
        return loginResult
    }

    override fun loginDemoMode() {
        // Demo mode logs in with empty credentials through the demo authorization service
        applicationContext.isDemoMode = true
        loginPassRequest.sendEvent(UserLoginEntity().apply {
            login = ""
            password = ""
        })
    }

}
