/*
 * Holds the onboarding budget-type choice as a selector over every BudgetType value, kept in sync
 * with the onboarding repository. Its events forward back, next and collaboration requests to the
 * injected router.
 */
package com.pellalix.budget.app.ui.activities.onboarding.setup.budgettype

import com.pellalix.budget.app.ui.activities.onboarding.data.BudgetType
import com.pellalix.budget.app.ui.activities.onboarding.data.OnboardingRepository
import com.pellalix.budget.app.ui.mvvm.dropdown.DropdownModel
import com.pellalix.budget.app.ui.mvvm.dropdown.dropdownModel

import net.dalronix.core.component.entity.entities.GenericEvent
import net.dalronix.core.component.entity.entities.Property
import net.dalronix.core.component.entity.subscribe
import net.dalronix.core.mvvm.viewmodel.ViewModel
import net.dalronix.core.mvvm.viewmodel.ViewModelContext

class BudgetTypeViewModel(context: ViewModelContext) : ViewModel(context) {

    private val router: BudgetTypeRouter = inject()
    private val repository: OnboardingRepository = inject()

    /**
     * List of all enum constants in declaration order, backing the selector.
     */
    private val types: Property<List<BudgetType>> = value(BudgetType.values().toList())

    val typeSelector: DropdownModel<BudgetType> = dropdownModel(types)

    val onClickBack: GenericEvent = genericEvent {
        router.budgetTypeGoBack()
    }

    val onClickNext: GenericEvent = genericEvent {
        router.budgetTypeComplete()
    }

    init {
        // Restores the previously stored type, and the subscription below then writes every later
        // non-null selection back to the repository.
        typeSelector.setSelectedItem {
            it == repository.budgetType
        }
        typeSelector.observeSelectedItemNotNull().subscribe {
            repository.budgetType = it
        }
    }

    fun onCollaborationRequested() {
        router.budgetTypeCollaborate()
    }

    /**
     * Selects the connected budget once collaboration begins; the init subscription then saves it
     * to the repository.
     */
    fun collaborationStarted() {
        typeSelector.selectedItem.set(BudgetType.ConnectedBudget)
    }

}
