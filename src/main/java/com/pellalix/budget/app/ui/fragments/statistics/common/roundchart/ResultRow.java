/*
 * Plain public-field row; SegmentStatsBudgetItem.getSum totals the amount fields of these rows.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.roundchart;

import java.math.BigDecimal;

public class ResultRow {

	public String name;
	public BigDecimal amount;
	public String amountFormatted;
	public String percentage;
	public float value;

}
