/*
 * Groups per-item transaction sums by currency for one budget, transaction type and time range.
 * Callers first feed rows through addAmount (stage 1), which routes each row to the
 * TypeCurrencyAmountImpl for its currency and creates that group the first time the currency
 * appears. They then call arrange (stage 2) once. It orders the currency groups and has each group
 * compute its totals and sort its items. Until arrange runs, each group's sum and maximum are
 * null.
 */
package com.pellalix.budget.businessservices.impl.statistics;

import com.pellalix.budget.businessobjects.statistics.SummaryTypeAmount;
import com.pellalix.budget.businessobjects.statistics.TypeCurrencyAmount;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionsOnItemSum;
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeableComparator;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SummaryTypeAmountImpl implements SummaryTypeAmount {
	
	private List<TypeCurrencyAmountImpl> amounts = new ArrayList<>();
	
	private final ID budgetId;
	private final int transactionTypeId;
	private final DateTime startTime;
	private final DateTime endTime;
	
	public SummaryTypeAmountImpl(ID budgetId, int transactionTypeId, DateTime startTime, DateTime endTime) {
		this.budgetId = budgetId;
		this.transactionTypeId = transactionTypeId;
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	public ID getBudgetId() {
		return budgetId;
	}
	
	public DateTime getStartTime() {
		return startTime;
	}
	
	public DateTime getEndTime() {
		return endTime;
	}
	
	public int getTransactionTypeId() {
		return transactionTypeId;
	}
	
	/**
	 * Returns a copy, so callers cannot add, remove or reorder the internal groups.
	 */
	public List<TypeCurrencyAmount> getCurrencyAmounts() {
		return new ArrayList<TypeCurrencyAmount>(amounts);
	}
	
	/**
	 * Stage 1
	 * @param sum
	 */
	public void addAmount(TransactionsOnItemSum sum, String budgetItemName) {
		// This linear search keeps at most one group per currency id, so a row whose currency was
		// already seen joins the existing group.
		for(TypeCurrencyAmountImpl currAmount : amounts) {
			if(currAmount.getCurrencyId() == sum.currencyId) {
				currAmount.addAmount(sum, budgetItemName);
				return;
			}
		}
		
		TypeCurrencyAmountImpl typeAmounts = new TypeCurrencyAmountImpl(sum.currencyId);
		typeAmounts.addAmount(sum, budgetItemName);
		amounts.add(typeAmounts);
	}
	
	/**
	 * Stage 2
	 * @param currencyComparator
	 */
	public void arrange(CurrencyArrangeableComparator currencyComparator) {
		currencyComparator.arrange(amounts);
		for(TypeCurrencyAmountImpl currAmount : amounts) {
			// calculateSum runs before the item sort, but the totals do not depend on item order.
			currAmount.calculateSum();
			currAmount.arrange();
		}
	}
	
}
