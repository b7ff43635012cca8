/*
 * Collects one formatted total per currency for statistics output. Each addAmount call wraps a sum
 * and its currency in an anonymous SumTransactionByCurrencyAmount and appends it to a shared list,
 * and arrange passes that list to a comparator, which reorders it in place.
 */
package com.pellalix.budget.businessservices.impl.statistics;

import com.pellalix.budget.businessobjects.info.CurrencyInfo;
import com.pellalix.budget.businessobjects.numberformat.FormatSpec;
import com.pellalix.budget.businessobjects.statistics.CurrencyAmountsData;
import com.pellalix.budget.businessobjects.statistics.SumTransactionByCurrencyAmount;
import com.pellalix.budget.databaseservices.service.ifaces.CurrencyArrangeableComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CurrencyAmountsDataImpl implements CurrencyAmountsData {
	
	/**
	 * getAmounts returns this list itself, so callers see later additions and any reordering done
	 * by arrange.
	 */
	private final List<SumTransactionByCurrencyAmount> amounts = new ArrayList<SumTransactionByCurrencyAmount>();
	
	@Override
	public List<SumTransactionByCurrencyAmount> getAmounts() {
		return amounts;
	}
	
	public void addAmount(final BigDecimal sum, final CurrencyInfo currency) {
		
		final int currencyId = currency.getId();
        // The id and the formatted text are computed once here, so the anonymous entry does not
        // keep the CurrencyInfo and its getter always returns the same string.
        final String sumFormatted = currency.formatAmount(sum, FormatSpec.CLASSIC_PLUS_MINUS);
		
		amounts.add(new SumTransactionByCurrencyAmount() {
			
			@Override
			public Integer getArrangeableCurrencyId() {
				return currencyId;
			}
			
			@Override
			public int getCurrencyId() {
				return currencyId;
			}
			
			@Override
			public BigDecimal getAmount() {
				return sum;
			}

            @Override
            public String getAmountFormatted() {
                return sumFormatted;
            }
		});
	}
	
	/**
	 * Only entries already added are ordered, because addAmount appends at the end of the list.
	 */
	public void arrange(CurrencyArrangeableComparator currencyComparator) {
		currencyComparator.arrange(amounts);
	}
}
