/*
 * Calls readOnboardingCategories on the raw resources of the three budget types and on an
 * unrelated raw file. It checks that each type yields non-empty expense and income trees with
 * named items, and that a bad resource id fails. Only resources are needed, so a plain Robolectric
 * runner with a bare Application is enough.
 */
package com.pellalix.budget.app.ui.activities.onboarding.data

import android.app.Application
import com.pellalix.budget.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * The categories each onboarding budget type creates, as the onboarding reads them from res/raw.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingCategoriesTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun everyBudgetTypeReadsExpenseAndIncomeCategoryTrees() {
        // Each onboarding budget type has its own raw file, and each one must give both expense
        // and income categories.
        for (res in listOf(R.raw.categories_type_my_budget, R.raw.categories_type_family_budget, R.raw.categories_type_business_budget)) {
            val categories = readOnboardingCategories(context, res)
            // The resource entry name is the assertion message, so a failure names the file.
            val name = context.resources.getResourceEntryName(res)
            assertFalse(name, categories.expenses.isEmpty())
            assertFalse(name, categories.incomes.isEmpty())
            // Parents keep their children, in file order.
            assertTrue(name, categories.expenses.any { it.children.isNotEmpty() })
            (categories.expenses + categories.incomes).forEach { assertTrue(name, it.name.isNotBlank()) }
        }
        // In the my-budget file, the first expense is Food, with its three children in file order.
        val my = readOnboardingCategories(context, R.raw.categories_type_my_budget)
        assertEquals("Food", my.expenses[0].name)
        assertEquals(listOf("Groceries", "Restaurants", "Coffee"), my.expenses[0].children.map { it.name })
    }

    @Test
    fun otherDataGivesNoCategoriesAndAMissingFileFails() {
        // A raw file with no categories gives two empty lists rather than an error.
        val notCategories = readOnboardingCategories(context, R.raw.country_currencies_matcher)
        assertTrue(notCategories.expenses.isEmpty() && notCategories.incomes.isEmpty())
        try {
            // 0 is not a valid resource id, so the call must throw. fail() throws an
            // AssertionError, which the RuntimeException catch below does not swallow.
            readOnboardingCategories(context, 0)
            fail()
        } catch (e: RuntimeException) {
            // The reader turns every failure into a RuntimeException.
        }
    }
}
