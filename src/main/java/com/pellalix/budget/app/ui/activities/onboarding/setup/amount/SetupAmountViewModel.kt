/*
 * Holds the state for one amount setup step, either cash or card, and saves the entered amount to
 * the onboarding repository. The amount is kept both as text and as a BigDecimal, and the two are
 * synced in both directions. Every change to the number is written to the repository field for the
 * current type. Back and next go straight to the router, while skip first clears the stored
 * amount.
 */
package com.pellalix.budget.app.ui.activities.onboarding.setup.amount

import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.activities.onboarding.data.OnboardingRepository
import com.pellalix.budget.app.ui.activities.onboarding.data.SetupAmountType
import java.math.BigDecimal
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.common.textInput
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class SetupAmountViewModel(context: ViewModelContext, type: SetupAmountType) : ViewModel(context) {

    private val router = provider.inject<SetupAmountRouter>()

    private val businessService = provider.inject(uiBusinessServiceDescriptor)

    private val repository = provider.inject<OnboardingRepository>()

    val amountText = textInput("0")

    val currencyText = value<String>()

    private val amount = value<BigDecimal>()

    val type = value(type)

    /**
     * Skip is hidden for Cash and shown for Card.
     */
    val isShowSkipButton = value(type != SetupAmountType.Cash)

    val onClickNext = genericEvent {
        router.setupAmountGoForward(type)
    }

    val onClickBack = genericEvent {
        router.setupAmountGoBack(type)
    }

    /**
     * Stores null rather than zero for this type, then moves forward exactly as next does.
     */
    val onClickSkip = genericEvent {
        when (type) {
            SetupAmountType.Cash -> {
                repository.cashAmount = null
            }
            SetupAmountType.Card -> {
                repository.cardAmount = null
            }
        }
        router.setupAmountGoForward(type)
    }

    init {
        val currencyId = repository.currencyId
        // Falls back to the service's default currency when the repository has no currency id yet.
        val currencyInfo = businessService.getCurrencyInfo(currencyId ?: businessService.defaultCurrencyId)
        currencyText.set(
                when {
                    currencyInfo.markName.isNullOrEmpty() -> currencyInfo.codeName
                    else -> "${currencyInfo.markName}, ${currencyInfo.codeName}"
                }
        )
        // The amount is seeded from the repository value for this type, or from zero when nothing
        // is stored.
        amount.set(when (type) {
            SetupAmountType.Cash -> repository.cashAmount ?: BigDecimal.ZERO
            SetupAmountType.Card -> repository.cardAmount ?: BigDecimal.ZERO
        })
        amount.subscribe {
            when (type) {
                SetupAmountType.Cash -> {
                    repository.cashAmount = it
                }
                SetupAmountType.Card -> {
                    repository.cardAmount = it
                }
            }
        }

        // Writes the number back as plain text only when it differs from the current text. Typing
        // "1.50" keeps "1.50", but "007" becomes "7" and "abc" becomes "0".
        amount.subscribe {
            val text = it.toPlainString()
            if (amountText.getText() != text) {
                amountText.setText(text)
            }
        }
        // Text that cannot be parsed, including an empty string, becomes zero instead of failing.
        amountText.text().subscribe {
            val value = try {
                BigDecimal(it)
            } catch (e: Exception) {
                BigDecimal.ZERO
            }
            amount.set(value)
        }
    }

}
