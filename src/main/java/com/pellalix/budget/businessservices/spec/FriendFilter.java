package com.pellalix.budget.businessservices.spec;

/**
 * Specification which friends shall be listed in list
 *
 */
public enum FriendFilter {
	
	All,
	OnlyActive,
	ActiveOrRequested
	
}
