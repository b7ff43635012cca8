/*
 * Holds the item sums of one currency within a summary and derives the total, a scale maximum and
 * a descending order of items. The stages follow the calls from SummaryTypeAmountImpl: items are
 * added first, then calculateSum and arrange run.
 */
package com.pellalix.budget.businessservices.impl.statistics;

import com.pellalix.budget.businessobjects.statistics.ItemAmount;
import com.pellalix.budget.businessobjects.statistics.TypeCurrencyAmount;
import com.pellalix.budget.databaseservices.dto.transaction.TransactionsOnItemSum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TypeCurrencyAmountImpl implements TypeCurrencyAmount {
	
	private final List<ItemAmountImpl> amounts = new ArrayList<>();
	private final int currencyId;
	
	private BigDecimal maxAmount;
	private BigDecimal sumAmounts;
	
	TypeCurrencyAmountImpl(int currencyId) {
		this.currencyId = currencyId;
	}
	
	/**
	 * Stage 1
	 * @param sum
	 * @param itemName
	 */
	void addAmount(TransactionsOnItemSum sum, String itemName) {
		amounts.add(new ItemAmountImpl(sum, itemName));
	}
	
	/**
	 * Stage 2
	 */
	void calculateSum() {
		BigDecimal sumAmounts = BigDecimal.ZERO;
		BigDecimal maxAmount = BigDecimal.ZERO;
		for(ItemAmountImpl amount : amounts) {
			sumAmounts = sumAmounts.add(amount.getSumResult());
			// Only a strictly greater magnitude replaces the current maximum, so among ties the
			// first item seen wins. With no items, the sum and the maximum both stay zero.
			if(amount.getSumResult().abs().compareTo(maxAmount.abs()) > 0) {
				maxAmount = amount.getSumResult();
			}
		}
		this.sumAmounts = sumAmounts;
		// The maximum also covers the total. For items 30 and -10, the sum is 20 and the maximum
		// is 30. For items 30 and 40, the sum is 70, so the maximum becomes 70.
		this.maxAmount = maxAmount.abs().max(sumAmounts.abs());
	}
	
	/**
	 * Stage 3
	 */
	void arrange() {
		// Sorting ascending by absolute value and then reversing puts the largest magnitudes
		// first.
		Collections.sort(amounts);
		Collections.reverse(amounts);
	}

	@Override
	public BigDecimal getAbsMaxAmount() {
		return maxAmount;
	}

	@Override
	public int getCurrencyId() {
		return currencyId;
	}

	@Override
	public BigDecimal getSumAmount() {
		return sumAmounts;
	}

	@Override
	public List<ItemAmount> getItemAmounts() {
		return new ArrayList<ItemAmount>(amounts);
	}

	@Override
	public Integer getArrangeableCurrencyId() {
		return currencyId;
	}
	
}
