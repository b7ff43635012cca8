/*
 * Holds the public list of SegmentStatsBudgetItem entries as one result.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.roundchart;

import java.util.List;

public class SegmentStatsResult {

	public List<SegmentStatsBudgetItem> selectableItems;

}
