/*
 * Public-field parameters: a transaction type id, a budget id, and a start and end time.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.roundchart;

import com.pellalix.budget.core.id.ID;

import org.joda.time.DateTime;

public class SegmentStatsRequest {

	public int transactionTypeId;
	public ID budgetId;

	public DateTime startTime;
	public DateTime endTime;

}
