/*
 * Holds the currency step's state. It loads all currencies from the business service and exposes
 * them as a dropdown model. The chosen currency's id is written into the shared onboarding
 * repository, and the two click events hand navigation to the injected router.
 */
package com.pellalix.budget.app.ui.activities.onboarding.setup.currency

import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.activities.onboarding.data.OnboardingRepository
import com.pellalix.budget.app.ui.mvvm.dropdown.dropdownModel
import net.dalronix.core.base.observable.subscribe
import net.dalronix.core.component.entity.behavior.filterNotNull
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class ChooseCurrencyViewModel(context: ViewModelContext) : ViewModel(context) {

    private val repository = provider.inject<OnboardingRepository>()
    private val businessService = provider.inject(uiBusinessServiceDescriptor)
    private val router = provider.inject<ChooseCurrencyRouter>()

    private val currenciesList = value(businessService.getAllCurrencies())

    val currenciesSelector = dropdownModel(currenciesList)

    val onClickBack = genericEvent {
        router.currencyGoBack()
    }

    val onClickNext = genericEvent {
        router.currencyGoForward()
    }

    init {
        // Seeds the repository with the first currency, so an id exists even if the user never
        // touches the spinner; an empty currency list makes this index throw during construction.
        val firstCurrency = currenciesList.get()[0]
        repository.currencyId = firstCurrency.id

        // Null selections are filtered out, so the repository keeps the last non-null id.
        currenciesSelector.selectedItem.filterNotNull().subscribe {
            repository.currencyId = it.id
        }
    }


}
