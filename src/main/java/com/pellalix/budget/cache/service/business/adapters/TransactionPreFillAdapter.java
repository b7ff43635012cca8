/*
 * Converts a TransactionPreFill to and from cache fields: kind, budget, account, amount, currency
 * and budget item. writeObject reads the interface getters and stores each value under a short
 * key. readObject reads the same keys, in the same order, into a private ValueImpl and returns it
 * as the TransactionPreFill. TransactionPreFillCache uses INSTANCE as the element adapter for its
 * items list.
 */
package com.pellalix.budget.cache.service.business.adapters;

import com.pellalix.budget.businessobjects.other.TransactionPreFill;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheTypeAdapter;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class TransactionPreFillAdapter implements CacheTypeAdapter<TransactionPreFill> {

	public static CacheTypeAdapter<TransactionPreFill> INSTANCE = new TransactionPreFillAdapter();
	
	@Override
	public Class<TransactionPreFill> getType() {
		return TransactionPreFill.class;
	}

	@Override
	public void writeObject(CacheWriter writer, TransactionPreFill object) throws Exception {
		writer.writeInt("ki", object.getKindId()); // int
		writer.writeId("bu", object.getBudgetId()); // ID
		writer.writeId("ac", object.getAccountId()); // ID
		writer.writeDecimal("am", object.getAmount()); // BigDecimal
		// The currency id is an Integer here, unlike the int currency ids in the other adapters,
		// and it is still written with writeInt.
		writer.writeInt("cu", object.getCurrencyId()); // Integer
		writer.writeId("itm", object.getBudgetItemId()); // ID

	}

	@Override
	public TransactionPreFill readObject(CacheReader reader) throws Exception {
		// A new ValueImpl is built on each read, so callers get only what the getters exposed when
		// the value was written, not the type that was cached.
		ValueImpl value = new ValueImpl();
		value.kindId = reader.readInt("ki"); // int
		value.budgetId = reader.readId("bu"); // ID
		value.accountId = reader.readId("ac"); // ID
		value.amount = reader.readDecimal("am"); // BigDecimal
		value.currencyId = reader.readInt("cu"); // Integer
		value.budgetItemId = reader.readId("itm"); // ID

		return value;
	}

	private static class ValueImpl implements TransactionPreFill {
		private int kindId; // int
		private ID budgetId; // ID
		private ID accountId; // ID
		private BigDecimal amount; // BigDecimal
		/**
		 * This is a boxed Integer, so getCurrencyId returns the value just as cacheRead stored it,
		 * with no conversion to int.
		 */
		private Integer currencyId; // Integer
		private ID budgetItemId; // ID

		@Override
		public int getKindId() {
			return kindId;
		}

		@Override
		public ID getBudgetId() {
			return budgetId;
		}

		@Override
		public ID getAccountId() {
			return accountId;
		}

		@Override
		public BigDecimal getAmount() {
			return amount;
		}

		@Override
		public Integer getCurrencyId() {
			return currencyId;
		}

		@Override
		public ID getBudgetItemId() {
			return budgetItemId;
		}

	}

	
}
