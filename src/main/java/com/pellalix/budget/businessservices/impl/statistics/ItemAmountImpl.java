/*
 * Adapts a TransactionsOnItemSum row and an item name to ItemAmount, and orders instances by the
 * magnitude of their sum so items can be ranked regardless of sign.
 */
package com.pellalix.budget.businessservices.impl.statistics;

import com.pellalix.budget.businessobjects.statistics.ItemAmount;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionsOnItemSum;

import java.math.BigDecimal;

public class ItemAmountImpl implements ItemAmount, Comparable<ItemAmount> {
	
	private final TransactionsOnItemSum sum;
	private final String name;
	
	ItemAmountImpl(TransactionsOnItemSum sum, String name) {
		this.sum = sum;
		this.name = name;
	}
	
	/**
	 * Comparing by absolute values
	 */
	@Override
	public int compareTo(ItemAmount o) {
		// For example, -50 ranks above 30 because 50 > 30, and -20 against 20 compares as 0.
		return this.getSumResult().abs().compareTo(o.getSumResult().abs());
	}
	
	@Override
	public ID getBudgetItemId() {
		return sum.budgetItemId;
	}

	@Override
	public String getItemName() {
		return name;
	}

	@Override
	public BigDecimal getSumResult() {
		return sum.sumTransactions;
	}
	
}
