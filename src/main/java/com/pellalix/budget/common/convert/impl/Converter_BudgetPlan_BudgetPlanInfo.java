/*
 * Wraps a BudgetPlan row as a BudgetPlanInfo list entry with a computed status, a formatted name
 * and day counts. performConvert passes the Android context given at construction and the plan to
 * a private implementation. That implementation computes the status, name, days and days left
 * once, when it is built. The ids, dates, times, actual flag and duration are read from the
 * wrapped plan on each call.
 */
package com.pellalix.budget.common.convert.impl;

import android.content.Context;

import com.pellalix.budget.app.utils.budgetplanformat.PlanDateInstance;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.businessobjects.values.BudgetPlanStatus;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class Converter_BudgetPlan_BudgetPlanInfo extends
		Converter<BudgetPlan, BudgetPlanInfo> {

	/**
	 * Needed only for formatting each plan's name and kept for the life of the converter.
	 */
	private final Context context;

	public Converter_BudgetPlan_BudgetPlanInfo(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected BudgetPlanInfo performConvert(BudgetPlan from) throws Exception {
		return new BudgetPlanInfoImpl(context, from);
	}

	private static class BudgetPlanInfoImpl implements BudgetPlanInfo {

		/**
		 * Unlike the other fields it is not final, but it is assigned only here. Getters that read
		 * it reflect later changes to the same BudgetPlan, whereas the computed fields keep their
		 * values from construction.
		 */
		private BudgetPlan budgetPlan;
		private final BudgetPlanStatus status;
		private final String name;
		private final Integer days;
		private final Integer daysLeft;

		BudgetPlanInfoImpl(Context context, BudgetPlan budgetPlan) {
			this.budgetPlan = budgetPlan;

			this.status = budgetPlan.calculateStatus();
			// The display name is formatted from both dates and both times of the plan together
			// with the context.
			PlanDateInstance planDateInstance = new PlanDateInstance(context,
					budgetPlan.startDate, budgetPlan.startTime,
					budgetPlan.endDate, budgetPlan.endTime);
			this.name = planDateInstance.formatName();
			this.days = budgetPlan.getDays();
			// Days left is asked of the plan only while the status is ACTIVE. For any other status
			// it is fixed at 0, so for example a plan that is not active reports its full length
			// from getDays but 0 from getDaysLeft.
			if (this.status == BudgetPlanStatus.ACTIVE) {
				this.daysLeft = budgetPlan.getDaysLeft();
			} else {
				this.daysLeft = 0;
			}
		}

		@Override
		public ID getId() {
			return budgetPlan.id;
		}

		@Override
		public ID getBudgetId() {
			return budgetPlan.budgetId;
		}

		@Override
		public BudgetPlanStatus getStatus() {
			return status;
		}

		@Override
		public String getName() {
			return name;
		}

		/**
		 * Computed by the plan on each call instead of being cached like days.
		 */
		@Override
		public long getDurationMillis() {
			return budgetPlan.getDurationMillis();
		}

		@Override
		public int getDays() {
			return days;
		}

		@Override
		public int getDaysLeft() {
			return daysLeft;
		}

		@Override
		public boolean isActual() {
			return budgetPlan.isActual;
		}

		@Override
		public LocalDate getStartDate() {
			return budgetPlan.startDate;
		}

		@Override
		public LocalDate getEndDate() {
			return budgetPlan.endDate;
		}

		@Override
		public DateTime getStartTime() {
			return budgetPlan.startTime;
		}

		@Override
		public DateTime getEndTime() {
			return budgetPlan.endTime;
		}

	}

}
