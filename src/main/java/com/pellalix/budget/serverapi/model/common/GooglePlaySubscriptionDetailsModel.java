/*
 * Data holder for a Google Play subscription: whether it belongs to the current user, whether it
 * is active, and its start and expiration times.
 */
package com.pellalix.budget.serverapi.model.common;

import com.pellalix.budget.core.json.JSONModel;

import org.joda.time.DateTime;

public class GooglePlaySubscriptionDetailsModel extends JSONModel {
	public Boolean is_for_current_user;
	public Boolean is_active;
	public DateTime expiration_time;
	public DateTime start_time;
}
