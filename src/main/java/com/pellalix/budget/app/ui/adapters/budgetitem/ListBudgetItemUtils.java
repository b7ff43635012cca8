/*
 * Declares an empty utility class with no members.
 */
package com.pellalix.budget.app.ui.adapters.budgetitem;

public class ListBudgetItemUtils
{
}
