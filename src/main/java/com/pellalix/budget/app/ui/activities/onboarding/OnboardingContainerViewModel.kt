/*
 * Runs the onboarding flow as a stack of screen view models and acts as the router that each
 * screen calls back into. Screens are pushed in a fixed order: intro, currency choice, a cash
 * amount screen, a card amount screen, and budget type. Any step the repository reports as
 * unneeded is skipped, and control falls through to the next check. Finishing goes through the
 * save pipeline: the progress flag is set, the repository and business service writes run on a
 * background worker, a 1000 ms pause follows, and then the flag is cleared and finishRequest is
 * raised on the default worker. closeRequest and connectRequest are left for the host to act on.
 */
package com.pellalix.budget.app.ui.activities.onboarding

import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.activities.onboarding.data.OnboardingRepository
import com.pellalix.budget.app.ui.activities.onboarding.data.SetupAmountType
import com.pellalix.budget.app.ui.activities.onboarding.intro.IntroPagesViewModel
import com.pellalix.budget.app.ui.activities.onboarding.intro.IntroRouter
import com.pellalix.budget.app.ui.activities.onboarding.setup.amount.SetupAmountRouter
import com.pellalix.budget.app.ui.activities.onboarding.setup.amount.SetupAmountViewModel
import com.pellalix.budget.app.ui.activities.onboarding.setup.budgettype.BudgetTypeRouter
import com.pellalix.budget.app.ui.activities.onboarding.setup.budgettype.BudgetTypeViewModel
import com.pellalix.budget.app.ui.activities.onboarding.setup.currency.ChooseCurrencyRouter
import com.pellalix.budget.app.ui.activities.onboarding.setup.currency.ChooseCurrencyViewModel
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.mvvm.BackNavigationHandler
import net.dalronix.core.component.entity.behavior.suspendOn
import net.dalronix.core.component.entity.behavior.switchWorker
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.functions.onNext
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext
import net.dalronix.core.mvvm.viewmodel.adapter.BasicTransition
import net.dalronix.core.mvvm.viewmodel.navigation.StackNavigator
import net.dalronix.core.threading.WorkerDefinition

class OnboardingContainerViewModel(
    context: ViewModelContext
) : ViewModel(context), IntroRouter, ChooseCurrencyRouter, SetupAmountRouter,
    BudgetTypeRouter {

    private val businessService: BusinessService = provider.inject(uiBusinessServiceDescriptor)
    private val repository: OnboardingRepository = provider.inject()

    val navigator: StackNavigator = stackNavigator()
    val closeRequest = genericEvent()
    val finishRequest = genericEvent()
    val connectRequest = genericEvent()

    /**
     * True from the moment a save starts until just before finishRequest is sent, so it covers
     * both the background writes and the one-second pause.
     */
    val isInProgress: Property<Boolean> = value(false)

    init {
        // The four router registrations run before the intro screen is constructed, so they are
        // already in the provider when that screen is built with this model as its parent context.
        provider.addInstance(IntroRouter::class, this)
        provider.addInstance(ChooseCurrencyRouter::class, this)
        provider.addInstance(SetupAmountRouter::class, this)
        provider.addInstance(BudgetTypeRouter::class, this)
        navigator.set(
            IntroPagesViewModel(
                context = ViewModelContext(
                    this,
                    IntroPagesViewModel::class.qualifiedName
                        ?: IntroPagesViewModel::class.simpleName
                        ?: "Unknown"
                )
            )
        )
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this event must be
     * declared above the init block that subscribes to it.
     */
    private val saveEvent = genericEvent()

    init {

        // Save in background, then wait 1 second before finishing on the default worker
        saveEvent.onNext {
            isInProgress.set(true)
        }.switchWorker(WorkerDefinition.BACKGROUND_PARALLEL_SHARED).onNext {
            // setPassedOnboarding is called only after saveData has returned, on the same
            // background step.
            repository.saveData()
            businessService.setPassedOnboarding()
        }.switchWorker(WorkerDefinition.BACKGROUND_PARALLEL_INDIVIDUAL).suspendOn(
            1000L
        ).switchWorker(WorkerDefinition.DEFAULT).onNext {
            isInProgress.set(false)
            finishRequest.sendEvent()
        }

    }

    /**
     * This is the last branch point before finishing: when no budget needs creating, the flow
     * saves straight away without pushing a budget type screen.
     */
    private fun proceedToBudgetTypeSelection() {
        if (repository.needCreateBudget()) {
            navigator.add(
                BudgetTypeViewModel(
                    context = ViewModelContext(
                        this,
                        BudgetTypeViewModel::class.qualifiedName
                            ?: BudgetTypeViewModel::class.simpleName
                            ?: "Unknown"
                    )
                ),
                BasicTransition.Forward
            )
        } else {
            saveDataAndFinish()
        }
    }

    /**
     * The skip checks chain into each other. For example, if the repository needs no currency, no
     * accounts and no budget, onIntroFinished goes straight to saving without pushing any screen.
     */
    private fun proceedToCurrencySelection() {
        if (repository.needChooseCurrency()) {
            navigator.add(
                ChooseCurrencyViewModel(
                    context = ViewModelContext(
                        this,
                        ChooseCurrencyViewModel::class.qualifiedName
                            ?: ChooseCurrencyViewModel::class.simpleName
                            ?: "Unknown"
                    )
                ),
                BasicTransition.Forward
            )
        } else {
            proceedToFillAccountAmounts()
        }
    }

    /**
     * Returns true when the back press was consumed, either by the top screen's own handler or by
     * popping a screen. It returns false only on the root screen when that screen did not handle
     * the press, leaving the caller to deal with it.
     */
    fun onBackPressed(): Boolean {
        val current = navigator.get().actualModel
        if (current is BackNavigationHandler && current.onBackPressed()) {
            return true
        }
        if (navigator.size > 1) {
            navigator.popBackStack(BasicTransition.Back)
            return true
        }
        return false
    }

    override fun onIntroBackClosed() {
        closeRequest.sendEvent()
    }

    override fun onIntroFinished() {
        proceedToCurrencySelection()
    }

    /**
     * The pop is unconditional and does not re-check the repository, so it returns to whatever
     * screen lies below.
     */
    override fun currencyGoBack() {
        navigator.popBackStack(BasicTransition.Back)
    }

    override fun currencyGoForward() {
        proceedToFillAccountAmounts()
    }

    /**
     * The type is ignored here. Going back from the card screen pops it and reveals the cash
     * screen beneath.
     */
    override fun setupAmountGoBack(type: SetupAmountType) {
        navigator.popBackStack(BasicTransition.Back)
    }

    /**
     * The cash screen leads to a second amount screen of type Card, and the card screen leads on
     * to budget type selection. Any other type does nothing.
     */
    override fun setupAmountGoForward(type: SetupAmountType) {
        when (type) {
            SetupAmountType.Cash -> {
                navigator.add(
                    SetupAmountViewModel(ViewModelContext(this, "SetupAmountViewModel"), SetupAmountType.Card),
                    BasicTransition.Forward
                )
            }

            SetupAmountType.Card -> {
                proceedToBudgetTypeSelection()
            }

            else -> Unit
        }
    }

    override fun budgetTypeGoBack() {
        navigator.popBackStack(BasicTransition.Back)
    }

    override fun budgetTypeComplete() {
        saveDataAndFinish()
    }

    /**
     * This only raises connectRequest. The host reports the outcome back through
     * collaborationAccepted.
     */
    override fun budgetTypeCollaborate() {
        connectRequest.sendEvent()
    }

    /**
     * The call is forwarded only when the top screen is the budget type screen. Otherwise it is
     * dropped.
     */
    fun collaborationAccepted() {
        (navigator.get().actualModel as? BudgetTypeViewModel)
            ?.collaborationStarted()
    }

    private fun proceedToFillAccountAmounts() {
        if (repository.needAddAccounts()) {
            navigator.add(
                model = SetupAmountViewModel(
                    context = ViewModelContext(this, "SetupAmountViewModel"),
                    type = SetupAmountType.Cash
                ),
                transition = BasicTransition.Forward
            )
        } else {
            proceedToBudgetTypeSelection()
        }
    }

    /**
     * This only emits the event. All of the save, delay and finish work happens in the pipeline
     * subscribed in init.
     */
    private fun saveDataAndFinish() {
        saveEvent.sendEvent()
    }

}
