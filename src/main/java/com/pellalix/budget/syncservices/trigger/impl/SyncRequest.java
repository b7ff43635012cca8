package com.pellalix.budget.syncservices.trigger.impl;

/**
 * Sync request:
 * - don't force
 * - force load
 * - user request
 */
enum SyncRequest {
	/**
	 * Lazy obeys the reload window; Force and User skip it; only User is flagged as coming from
	 * the UI.
	 */
	Lazy(false, false),
	Force(true, false),
	User(true, true);

	final boolean force;
	final boolean fromUser;

	SyncRequest(boolean force, boolean fromUser) {
		this.force = force;
		this.fromUser = fromUser;
	}
}
