/*
 * Keeps the answers gathered during onboarding in four nullable fields, reports through three
 * checks which setup steps the stored data still lacks, and writes the answers through the
 * business service when saveData is called. Callers set the fields first. saveData then writes
 * only the non-null ones, adding the currency before creating the accounts and the budget.
 */
package com.pellalix.budget.app.ui.activities.onboarding.data

import com.pellalix.budget.R
import com.pellalix.budget.app.system.component.androidContextDescriptor
import com.pellalix.budget.app.system.component.modules.uiBusinessServiceDescriptor
import com.pellalix.budget.app.ui.icons.AccountIcon
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.businessservices.businessdto.SaveNewAccountData
import com.pellalix.budget.businessservices.spec.AccountFilter
import com.pellalix.budget.businessservices.spec.BudgetFilter
import java.math.BigDecimal
import net.dalronix.core.component.Component
import net.dalronix.core.component.context.Context

class OnboardingRepository(context: Context) : Component(context) {

    private val businessService: BusinessService = inject(uiBusinessServiceDescriptor)
    private val androidContext = inject(androidContextDescriptor)

    /**
     * Null means no currency was chosen. saveData then adds no user currency, and both accounts
     * use the business service's default currency id.
     */
    var currencyId: Int? = null

    /**
     * Null skips creating the cash account, and cardAmount below follows the same rule for the
     * card account.
     */
    var cashAmount: BigDecimal? = null

    var cardAmount: BigDecimal? = null

    /**
     * Null means no budget is created. ConnectedBudget also ends with nothing saved, as saveBudget
     * shows.
     */
    var budgetType: BudgetType? = null

    /**
     * True when the user has no currencies yet. The two checks below work the same way, testing
     * for no active accounts and no actual budgets.
     */
    fun needChooseCurrency(): Boolean {
        return businessService.getUserCurrencies().isEmpty()
    }

    fun needAddAccounts(): Boolean {
        return businessService.getAccounts(AccountFilter.OnlyActive).isEmpty()
    }

    fun needCreateBudget(): Boolean {
        return businessService.getBudgets(BudgetFilter.OnlyActual).isEmpty()
    }

    /**
     * Each step runs only for a non-null field, so a partly answered onboarding saves just those
     * parts. Calling it twice repeats every add and save call.
     */
    fun saveData() {
        currencyId?.let { saveCurrency(it) }
        cashAmount?.let { saveCashAccount(it) }
        cardAmount?.let { saveCardAccount(it) }
        budgetType?.let { saveBudget(it) }
    }

    private fun saveCurrency(id: Int) {
        businessService.addUserCurrency(id)
    }

    private fun saveCashAccount(amount: BigDecimal) {
        // Falls back to the default currency when the user picked none, so the account always
        // receives a currency id.
        val currencyId = this.currencyId ?: businessService.getDefaultCurrencyId()
        businessService.saveNewAccount(
            SaveNewAccountData().apply {
                name = androidContext.getString(R.string.Onboarding_Cash_Title)
                iconId = AccountIcon.Cash.id
                this.currencyId = currencyId
                initialBalance = amount
                balanceLimit = BigDecimal.ZERO
            }
        )
    }

    private fun saveCardAccount(amount: BigDecimal) {
        val currencyId = this.currencyId ?: businessService.getDefaultCurrencyId()
        businessService.saveNewAccount(
            SaveNewAccountData().apply {
                name = androidContext.getString(R.string.Onboarding_Card_Title)
                iconId = AccountIcon.CreditCard.id
                this.currencyId = currencyId
                initialBalance = amount
                balanceLimit = BigDecimal.ZERO
            }
        )
    }

    private fun saveBudget(type: BudgetType) {
        // A connected budget has no predefined categories to create
        val categories: OnboardingCategories? = when (type) {
            BudgetType.MyBudget -> readOnboardingCategories(
                androidContext,
                R.raw.categories_type_my_budget
            )
            BudgetType.FamilyBudget ->  readOnboardingCategories(
                androidContext,
                R.raw.categories_type_family_budget
            )
            BudgetType.BusinessBudget -> readOnboardingCategories(
                androidContext,
                R.raw.categories_type_business_budget
            )
            BudgetType.ConnectedBudget -> null
        }
        // Only the three predefined types yield categories, and the budget is saved under the
        // localized name from the type's nameRes.
        categories?.let {
            it.saveAsBudget(
                businessService,
                androidContext.getString(type.nameRes)
            )
        }
    }

}
