/*
 * Flags budget items whose actual amounts run ahead of their plan and ranks them by a warn score.
 * A helper made by get from a plan's planned part is given items through testHasOvers. Each item
 * adds up a score across its currencies, and items with a score are stored in overItems. arrange
 * sorts them with the highest score first, and getIds returns their keys in stored order, so
 * arrange must run first to get a ranked result. Stored items build up across calls.
 */
package com.pellalix.budget.businessservices.impl.helpers.overitems;

import com.pellalix.budget.app.ui.adapters.budgetitem.ListBudgetItem;
import com.pellalix.budget.app.utils.AmountUtils;
import com.pellalix.budget.businessobjects.list.BudgetPlanInfo;
import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OverItemsHelper
{
	/**
	 * This value may be null; null makes the tolerance factor exactly 1.
	 */
	private final Float plannedPart;

	private final List<OverItem> overItems = new ArrayList<OverItem>();

	/**
	 * The multiplier for amounts beyond the full plan, which makes such overruns weigh far more
	 * than pace warnings.
	 */
	private static final float OVER_PLANNED_FACTOR = 20;

	private OverItemsHelper(final Float plannedPart)
	{
		this.plannedPart = plannedPart;
	}

	public static OverItemsHelper get(final BudgetPlan budgetPlan)
	{
		final Float plannedPart = AmountUtils.getPlannedPart(budgetPlan);

		return new OverItemsHelper(plannedPart);
	}

	public static OverItemsHelper get(final BudgetPlanInfo budgetPlanInfo)
	{
		final Float plannedPart = AmountUtils.getPlannedPart(budgetPlanInfo);

		return new OverItemsHelper(plannedPart);
	}

	/**
	 * Items are processed independently; a failure is logged and skipped, so an item that threw is
	 * never listed.
	 */
	public void testHasOvers(final List<ListBudgetItem> items) throws Exception
	{
		for (final ListBudgetItem item : items)
		{
			try
			{
				testHasOvers(item);
			}
			catch (final Exception e)
			{
				// In case if one exception occurs on some item, we want to process OK other items
				Log.getInstance().warning(e);
			}
		}
	}

	/**
	 * Example: planned 100, actual 150, planned part 0.5 and a frequently used item with frequency
	 * 1. The factor is 0.57 + 0.5 = 1.07. The ratio 1.5 adds (1.5 - 1.07) * 100 = 43, and the
	 * overrun adds 50 * 20 = 1000, for a score of 1043.
	 */
	private void testHasOvers(final ListBudgetItem item) throws Exception
	{
		final WarnScore warnScore = new WarnScore();

		for (final int currencyId : item.getCurrencyIds())
		{
			final BigDecimal planned = item.getPlannedAmount(currencyId);
			final BigDecimal actual = item.getActualAmount(currencyId);

			if (!DecimalUtils.isNotNullAndNotZero(actual)) // Auto-skip items without activity
			{
				continue;
			}

			final float absActual = actual.abs().floatValue();

			if (DecimalUtils.isNotNullAndNotZero(planned))
			{
				final float absPlanned = planned.floatValue();

				final float operDivPlan = absActual / absPlanned;

				// Compute factor
				float factor;

				if (plannedPart != null)
				{
					// The 0.07 margin lets the actual amount run slightly ahead of the planned
					// share before a pace warning.
					factor = plannedPart + 0.07f;
				}
				else
				{
					factor = 1f;
				}

				// If this items used very frequently - add correct to factor
				if (item.isUsedFrequently())
				{
					if (item.getUsageFrequencyForPeriod() > 0.5f)
					{
						// The extra slack shrinks as frequency grows: it adds 0.5 at frequency 1
						// and 0.25 at frequency 2. It is added only above 0.5.
						factor += 0.5f / item.getUsageFrequencyForPeriod();
					}

					if (operDivPlan > factor)
					{
						warnScore.addWarnScore((operDivPlan - factor) * absPlanned);
					}
				}

				// Always check planned factor - planned part mustn't be OVER planned
				if (operDivPlan > 1.001f)
				{
					warnScore.addWarnScore((absActual - absPlanned) * OVER_PLANNED_FACTOR);
				}
			}
			else
			{
				// Some operations, but nothing is planned
				warnScore.addWarnScore(absActual * OVER_PLANNED_FACTOR);
			}
		}

		if (warnScore.isWarn)
		{
			overItems.add(new OverItem(item, warnScore.warnScoreValue));
		}
	}

	/**
	 * Sorting ascending and then reversing puts the highest score first; because the sort is
	 * stable, equal scores end up in reverse insertion order.
	 */
	public void arrange()
	{
		Collections.sort(overItems);
		Collections.reverse(overItems);
	}

	/**
	 * Keys come out in the current order of overItems, which is insertion order unless arrange has
	 * run.
	 */
	public List<ID> getIds()
	{
		final List<ID> ids = new ArrayList<ID>();

		for (final OverItem oi : overItems)
		{
			ids.add(oi.item.getKey());
		}

		return ids;
	}

	/**
	 * Warn score is collected since it is possible to have more than one warn condition
	 */
	private class WarnScore
	{
		boolean isWarn = false;
		float warnScoreValue = 0f;

		void addWarnScore(final float score)
		{
			warnScoreValue += score;
			isWarn = true;
		}
	}

	private class OverItem implements Comparable<OverItem>
	{
		final ListBudgetItem item;
		final float overValue;

		private OverItem(final ListBudgetItem item, final float overValue)
		{
			this.item = item;
			this.overValue = overValue;
		}

		@Override
		public int compareTo(final OverItem that)
		{
			return CompareUtils.compareFloats(overValue, that.overValue);
		}
	}
}
