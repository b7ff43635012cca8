/*
 * Caches a CurrencyAmountsData, whose only content is a list of per-currency amounts. writeObject
 * stores that list under "amounts" and hands each element to
 * SumTransactionByCurrencyAmountAdapter. readObject reads the list back with the same adapter into
 * a private ValueImpl.
 */
package com.pellalix.budget.cache.service.business.adapters;

import com.pellalix.budget.businessobjects.statistics.CurrencyAmountsData;
import com.pellalix.budget.businessobjects.statistics.SumTransactionByCurrencyAmount;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheTypeAdapter;
import com.pellalix.budget.cache.manager.CacheWriter;

import java.util.List;

public class CurrencyAmountsDataAdapter implements CacheTypeAdapter<CurrencyAmountsData> {

	public static final CacheTypeAdapter<CurrencyAmountsData> INSTANCE = new CurrencyAmountsDataAdapter();
	
	@Override
	public Class<CurrencyAmountsData> getType() {
		return CurrencyAmountsData.class;
	}

	@Override
	public void writeObject(CacheWriter writer, CurrencyAmountsData object) throws Exception {
		// The element adapter given here and in readObject must stay the same, since it decides
		// how each entry is laid out.
		writer.writeList("amounts", SumTransactionByCurrencyAmountAdapter.INSTANCE, object.getAmounts());
	}

	@Override
	public CurrencyAmountsData readObject(CacheReader reader) throws Exception {
		ValueImpl value = new ValueImpl();
		value.amounts = reader.readList("amounts", SumTransactionByCurrencyAmountAdapter.INSTANCE);
		return value;
	}

	private static class ValueImpl implements CurrencyAmountsData {
		/**
		 * This holds whatever list readList returned; no copy is made here.
		 */
		private List<SumTransactionByCurrencyAmount> amounts;

		@Override
		public List<SumTransactionByCurrencyAmount> getAmounts() {
			return amounts;
		}
		
	}
	
}
