package com.pellalix.budget.businessservices.spec;

/**
 * Specification which budgets shall be listed in list
 *
 */
public enum BudgetFilter {
	
	All,
	OnlyActual,
	View,
	PerformTransactionsAndActual,
	MyAndActual;
	
}
