/*
 * Declares an empty public class with no fields or methods.
 */
package com.pellalix.budget.core;

public class BudgetCore {
}
