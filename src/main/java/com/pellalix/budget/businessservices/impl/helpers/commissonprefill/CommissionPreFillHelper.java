/*
 * Builds transaction pre-fill suggestions by grouping transactions that share a budget, account
 * and budget item. analyzeAndGet offers each transaction to the existing groups in order. The
 * first matching group absorbs it, raising its score and keeping the later perform date; otherwise
 * a new group starts with score 1. The groups are then sorted with the latest last date first, and
 * ties go to the higher score.
 */
package com.pellalix.budget.businessservices.impl.helpers.commissonprefill;

import com.pellalix.budget.businessobjects.other.TransactionPreFill;
import com.pellalix.budget.common.util.CompareUtils;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

public class CommissionPreFillHelper
{
	public List<TransactionPreFill> analyzeAndGet(final List<BudgetTransaction> transactions)
	{
		final List<TransactionPreFillImpl> list = new LinkedList<TransactionPreFillImpl>();

		for (final BudgetTransaction tr : transactions)
		{
			boolean found = false;

			// This is a linear scan, so the cost grows with the number of transactions times the
			// number of distinct groups.
			for (final TransactionPreFillImpl trp : list)
			{
				if (trp.checkTransaction(tr))
				{
					found = true;
					break;
				}
			}

			if (!found)
			{
				list.add(new TransactionPreFillImpl(tr));
			}
		}

		Collections.sort(list);

		return new ArrayList<TransactionPreFill>(list);
	}

	private static class TransactionPreFillImpl implements TransactionPreFill, Comparable<TransactionPreFillImpl>
	{
		private ID budgetId;
		private ID accountId;
		private ID budgetItemId;
		private DateTime lastPerformDate;
		private int score;

		TransactionPreFillImpl(final BudgetTransaction tr)
		{
			budgetId = tr.budgetId;
			accountId = tr.accountId;
			budgetItemId = tr.budgetItemId;
			lastPerformDate = tr.performDate;
			score = 1;
		}

		/**
		 * A match changes this group's state, so this is not a pure test; the caller stops at the
		 * first match so that each transaction counts once.
		 */
		public boolean checkTransaction(final BudgetTransaction tr)
		{
			if (CompareUtils.objectEquals(budgetId, tr.budgetId)
					&& CompareUtils.objectEquals(accountId, tr.accountId)
					&& CompareUtils.objectEquals(budgetItemId, tr.budgetItemId))
			{
				score++;
				lastPerformDate = CompareUtils.getLater(lastPerformDate, tr.performDate);
				return true;
			}
			else
			{
				return false;
			}
		}

		@Override
		public ID getBudgetId()
		{
			return budgetId;
		}

		@Override
		public ID getAccountId()
		{
			return accountId;
		}

		@Override
		public ID getBudgetItemId()
		{
			return budgetItemId;
		}

		/**
		 * Grouping ignores amount and currency, so a suggestion leaves both as null.
		 */
		@Override
		public BigDecimal getAmount()
		{
			return null;
		}

		@Override
		public Integer getCurrencyId()
		{
			return null;
		}

		@Override
		public int getKindId()
		{
			return 3;
		}

		/**
		 * The arguments are compared as that against this, which gives descending order. For
		 * example, with equal dates and scores 5 and 2, the group with score 5 sorts first.
		 */
		@Override
		public int compareTo(final TransactionPreFillImpl that)
		{
			final int dateCompare = that.lastPerformDate.compareTo(lastPerformDate);

			return dateCompare == 0 ? CompareUtils.compareInts(that.score, score) : dateCompare;
		}
	}
}
