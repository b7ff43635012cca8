package com.pellalix.budget.businessservices.spec;

/**
 * Specification which accounts shall be listed in list
 *
 */
public enum AccountFilter {
	
	/**
	 * CacheInvalidator loops over every constant, so a new one is covered there too.
	 */
	All,
	OnlyActive,
	CanPerformTransactionAndActive,
	MostUsedByMe,
	MyAndActive;
	
}
