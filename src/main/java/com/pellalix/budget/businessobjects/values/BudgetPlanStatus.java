/*
 * Classifies a budget plan by where its date range falls relative to now and gives each class a
 * localized label and a color. Both resource ids are resolved against a Context on each call.
 */
package com.pellalix.budget.businessobjects.values;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.common.util.ContextUtils;

import org.joda.time.DateTime;

public enum BudgetPlanStatus {
	ACTIVE(R.string.BudgetPlan_Status_Active, R.color.Base_Green),
	FUTURE(R.string.BudgetPlan_Status_Future, R.color.Base_Blue),
	ENDED(R.string.BudgetPlan_Status_Ended, R.color.Text_Secondary)
	;
	
	private final int nameId;
	private final int colorRes;
	
	BudgetPlanStatus(int nameId, int colorRes) {
		this.nameId = nameId;
		this.colorRes = colorRes;
	}
	
	public final String getName(Context context){
		return context.getString(nameId);
	}
	
	public final int getColor(Context context){
		return ContextUtils.getColor(context, colorRes);
	}
	
	/**
	 * A start after now gives FUTURE, else an end before now gives ENDED, else ACTIVE; a bound
	 * equal to now counts as active.
	 */
	public static final BudgetPlanStatus calculate(DateTime dateFrom, DateTime dateTo){
		if(dateFrom.getMillis() > System.currentTimeMillis()){
			return FUTURE;
		}
		if(dateTo.getMillis() < System.currentTimeMillis()){
			return ENDED;
		}
		return ACTIVE;
	}
	
}
