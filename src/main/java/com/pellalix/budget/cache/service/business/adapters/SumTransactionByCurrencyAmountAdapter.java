/*
 * Converts one SumTransactionByCurrencyAmount to and from cache fields: currency id, arrangeable
 * currency id, amount and the amount's formatted text. CurrencyAmountsDataAdapter uses it as the
 * element adapter for its list. readObject rebuilds each entry as a private ValueImpl.
 */
package com.pellalix.budget.cache.service.business.adapters;

import com.pellalix.budget.businessobjects.statistics.SumTransactionByCurrencyAmount;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheTypeAdapter;
import com.pellalix.budget.cache.manager.CacheWriter;

import java.math.BigDecimal;

public class SumTransactionByCurrencyAmountAdapter implements CacheTypeAdapter<SumTransactionByCurrencyAmount> {

	public static final CacheTypeAdapter<SumTransactionByCurrencyAmount> INSTANCE = new SumTransactionByCurrencyAmountAdapter();
	
	@Override
	public Class<SumTransactionByCurrencyAmount> getType() {
		return SumTransactionByCurrencyAmount.class;
	}

	@Override
	public void writeObject(CacheWriter writer, SumTransactionByCurrencyAmount object) throws Exception {
		writer.writeInt("cur", object.getCurrencyId());
		writer.writeInt("arc", object.getArrangeableCurrencyId());
		writer.writeDecimal("am", object.getAmount());
		// The formatted string is stored as it is and not rebuilt from the amount on read, so it
		// keeps whatever formatting it had when it was written.
		writer.writeString("amf", object.getAmountFormatted());
	}

	@Override
	public SumTransactionByCurrencyAmount readObject(CacheReader reader) throws Exception {
		// The keys and their order match writeObject: cur, arc, am, amf.
		ValueImpl value = new ValueImpl();
		value.currencyId = reader.readInt("cur");
		value.arrangeableCurrencyId = reader.readInt("arc");
		value.amount = reader.readDecimal("am");
		value.amountFormatted = reader.readString("amf");
		return value;
	}

	private static class ValueImpl implements SumTransactionByCurrencyAmount {
		/**
		 * These fields have no modifier, but the class is private, so only code inside this
		 * adapter can set them.
		 */
		int currencyId;
		BigDecimal amount;
		String amountFormatted;
		/**
		 * This is a primitive int, so getArrangeableCurrencyId never returns null after a read.
		 */
		int arrangeableCurrencyId;
		
		@Override
		public int getCurrencyId() {
			return currencyId;
		}

		@Override
		public BigDecimal getAmount() {
			return amount;
		}

		@Override
		public String getAmountFormatted() {
			return amountFormatted;
		}

		@Override
		public Integer getArrangeableCurrencyId() {
			return arrangeableCurrencyId;
		}
	}

	
}
