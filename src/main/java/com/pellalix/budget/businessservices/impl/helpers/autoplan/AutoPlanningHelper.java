/*
 * Estimates a planned amount per currency for a budget item from its recent transactions. The
 * constructor fixes a look-back window that ends now and spans four plan durations.
 * getAutoPlannedAmount loads the item's transactions in that window, keeps those with status 3 and
 * groups them by account currency. calculateValue then sums each group, scales the sum to one plan
 * duration and passes it to smartRound. The window is computed only once, so a reused instance
 * keeps its original end time.
 */
package com.pellalix.budget.businessservices.impl.helpers.autoplan;

import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.common.util.CloseableUtil;
import com.pellalix.budget.common.util.DecimalUtils;
import com.pellalix.budget.core.BeanContext;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlan;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

public class AutoPlanningHelper
{

	private final BeanContext beanContext;
	private final BudgetPlan budgetPlan;

	private final DateTime windowStart;
	private final DateTime windowEnd;

	/**
	 * The window length in plan durations: with a 30-day plan, the window covers the last 120
	 * days.
	 */
	private static final long WINDOW_MULTIPLIER = 4;

	public AutoPlanningHelper(final BeanContext beanContext, final BudgetPlan budgetPlan)
	{
		this.beanContext = beanContext;
		this.budgetPlan = budgetPlan;

		this.windowEnd = DateTime.now();
		this.windowStart = windowEnd.minus(budgetPlan.getDurationMillis() * WINDOW_MULTIPLIER);
	}

	/**
	 * Returns a map from account currency id to estimated amount. A currency appears only if it
	 * has at least one status-3 transaction in the window, so no such transactions gives an empty
	 * map.
	 */
	public Map<Integer, BigDecimal> getAutoPlannedAmount(final ID budgetItemId) throws Exception
	{
		// The transaction type is read first because calculateValue needs it to normalize every
		// amount in every currency group.
		final int transactionTypeId = beanContext.getDatabaseService().getBudgetItemsService().getBudgetItem(budgetItemId).transactionTypeId;
		final TransactionsFilter filter = new TransactionsFilter();

		filter.budgetItemId = budgetItemId;
		filter.startTime = windowStart;
		filter.endTime = windowEnd;

		final List<BudgetTransaction> transactions = beanContext.getDatabaseService().getBudgetTransactionsService().getList(filter);

		final Map<Integer, List<BudgetTransaction>> transactionsByCurrency = new HashMap<Integer, List<BudgetTransaction>>();

		for (final BudgetTransaction transaction : transactions)
		{
			// Only transactions with status 3 are taken into account
			if (transaction.statusId.intValue() != 3)
			{
				continue;
			}

			final int currencyId = transaction.accountCurrencyId;

			if (!transactionsByCurrency.containsKey(currencyId))
			{
				transactionsByCurrency.put(currencyId, new LinkedList<BudgetTransaction>());
			}

			transactionsByCurrency.get(currencyId).add(transaction);
		}

		// Grouping is finished before the source list is closed, so only the per-currency lists
		// are used after this point.
		CloseableUtil.close(transactions);

		final Map<Integer, BigDecimal> result = new HashMap<Integer, BigDecimal>();

		for (final Map.Entry<Integer, List<BudgetTransaction>> entry : transactionsByCurrency.entrySet())
		{
			result.put(entry.getKey(), calculateValue(transactionTypeId, entry.getValue()));
		}

		return result;
	}

	/**
	 * A negative total gives zero. With two or more transactions, the total is scaled from the
	 * span between the oldest and newest dates to one plan duration. For example, 300 over 60 days
	 * with a 30-day plan becomes 150. A single transaction is returned unscaled, apart from
	 * rounding.
	 */
	private BigDecimal calculateValue(final int transactionTypeId, final List<BudgetTransaction> transactions)
	{
		// Expects transactions sorted by performDate descending

		BigDecimal sum = BigDecimal.ZERO;

		for (final BudgetTransaction tr : transactions)
		{
			sum = sum.add(BudgetTransactionType.normalizeAmountForDisplay(transactionTypeId, tr.balanceChangeAmount));
		}

		if (DecimalUtils.isSmaller(sum, BigDecimal.ZERO))
		{
			return BigDecimal.ZERO;
		}

		if (transactions.size() >= 2)
		{
			// Because the list is in descending order, the last element is the oldest transaction
			// and the first is the newest.
			final BaseDateTime firstDate = transactions.get(transactions.size() - 1).performDate;
			final BaseDateTime lastDate = transactions.get(0).performDate;

			// Check window 
			if (lastDate.getMillis() < windowEnd.getMillis() - budgetPlan.getDurationMillis())
			{
				// If the newest transaction is older than one plan duration before windowEnd, the
				// result is zero.
				return BigDecimal.ZERO;
			}

			final long interval = lastDate.getMillis() - firstDate.getMillis();

			// All transactions share one timestamp, so there is no span to scale by.
			if (interval <= 0)
			{
				return smartRound(sum);
			}

			final float factor = (float) budgetPlan.getDurationMillis() / (float) interval;

			// The product is computed in float precision and wrapped as-is, so its long binary
			// expansion is left for smartRound to trim.
			sum = new BigDecimal(sum.floatValue() * factor);
		}

		return smartRound(sum);
	}

	/**
	 * Keeps the first two digit characters of the plain string and sets every later digit to zero.
	 * For example, 1234.5 becomes 1200 and 1290 becomes 1200.
	 */
	private BigDecimal smartRound(final BigDecimal original)
	{
		final char[] nums = original.toPlainString().toCharArray();

		// Search start pointer
		int start = 0;

		int ok = 0;

		// Moves start past the first two digit characters, counting leading zeros and skipping a
		// sign or decimal point; in 0.0123 the kept digits are 0 and 0, giving 0.
		for (; start < nums.length; start++)
		{
			if (ok >= 2)
			{
				break;
			}

			if (Character.isDigit(nums[start]))
			{
				++ok;
			}
		}

		boolean up = false;

		for (int end = nums.length - 1; end >= start; end--)
		{
			char digit = nums[end];

			if (Character.isDigit(digit))
			{
				if (up)
				{
					++digit;
				}

				up = (digit >= '5');
				nums[end] = '0';
			}
		}

		// stripTrailingZeros gives 1200 a negative scale, so toString prints 1.2E+3 while
		// toPlainString prints 1200.
		return new BigDecimal(new String(nums)).stripTrailingZeros();
	}

}
