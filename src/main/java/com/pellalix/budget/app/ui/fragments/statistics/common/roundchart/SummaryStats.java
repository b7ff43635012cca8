/*
 * Accumulates value-and-color pairs in insertion order. getStatList returns the live internal
 * list, which RoundChartView reads to size and color its segments.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.roundchart;

import java.util.ArrayList;
import java.util.List;

public class SummaryStats {

	private final List<Stat> statList = new ArrayList<>();

	public List<Stat> getStatList() {
		return statList;
	}

	public void addStat(float value, int color) {
		Stat stat = new Stat();
		stat.value = value;
		stat.color = color;
		statList.add(stat);
	}

	public static class Stat {
		public float value;
		public int color;
	}
}
