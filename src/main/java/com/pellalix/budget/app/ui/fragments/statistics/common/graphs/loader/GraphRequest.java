/*
 * Mutable description of one graph to load: name, attached data, color (black unless set) and
 * statistics filter. GraphSetLoader reads the package-private fields directly.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.graphs.loader;

import android.content.Context;
import android.graphics.Color;

import com.pellalix.budget.common.util.ContextUtils;
import com.pellalix.budget.databaseservices.dto.statistics.StatisticsFilter;

public class GraphRequest {
	String name;
	Object data;
	int color = Color.BLACK;
	StatisticsFilter filter;

	public void setName(String name) {
		this.name = name;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Resolves the color resource through the given context now, so the request holds only the
	 * final ARGB value.
	 */
	public void setColor(Context context, int colorRes) {
		this.color = ContextUtils.getColor(context, colorRes);
	}

	public void setFilter(StatisticsFilter filter) {
		this.filter = filter;
	}
}
