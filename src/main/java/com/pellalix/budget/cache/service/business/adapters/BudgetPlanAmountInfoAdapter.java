/*
 * Converts a BudgetPlanAmountInfo to and from cache fields. writeObject takes each value from the
 * interface getters and stores it under a short key. readObject reads the same keys, in the same
 * order, into a private ValueImpl, which it returns as the BudgetPlanAmountInfo.
 * BudgetPlanAmountInfoCache passes the shared INSTANCE as the element adapter for its items list.
 */
package com.pellalix.budget.cache.service.business.adapters;

import com.pellalix.budget.businessobjects.info.BudgetPlanAmountInfo;
import com.pellalix.budget.cache.manager.CacheReader;
import com.pellalix.budget.cache.manager.CacheTypeAdapter;
import com.pellalix.budget.cache.manager.CacheWriter;
import com.pellalix.budget.core.id.ID;

import java.math.BigDecimal;

public class BudgetPlanAmountInfoAdapter implements CacheTypeAdapter<BudgetPlanAmountInfo> {

	/**
	 * The adapter has no instance fields, so one shared instance serves every read and write.
	 */
	public static final CacheTypeAdapter<BudgetPlanAmountInfo> INSTANCE = new BudgetPlanAmountInfoAdapter();
	
	@Override
	public Class<BudgetPlanAmountInfo> getType() {
		return BudgetPlanAmountInfo.class;
	}

	@Override
	public void writeObject(CacheWriter writer, BudgetPlanAmountInfo object) throws Exception {
		writer.writeInt("ac", object.getArrangeableCurrencyId()); // int
		writer.writeDecimal("sia", object.getSumItemsAmount()); // BigDecimal
		writer.writeId("pln", object.getBudgetPlanId()); // ID
		writer.writeInt("curr", object.getCurrencyId()); // int
		writer.writeInt("typ", object.getTransactionTypeId()); // int
		writer.writeDecimal("amnt", object.getAmount()); // BigDecimal
		writer.writeDecimal("rsrv", object.getReserveAmount()); // BigDecimal
		writer.writeDecimal("stran", object.getSumTransactionsAmount()); // BigDecimal
		writer.writeBoolean("iamt", object.haveItemAmounts()); // boolean
	}

	@Override
	public BudgetPlanAmountInfo readObject(CacheReader reader) throws Exception {
		// A new ValueImpl is built on every read instead of restoring the type that was written,
		// so only what the interface getters exposed survives the round trip.
		ValueImpl value = new ValueImpl();
		value.arrangeableCurrencyId = reader.readInt("ac"); // int
		value.sumItemsAmount = reader.readDecimal("sia"); // BigDecimal
		value.budgetPlanId = reader.readId("pln"); // ID
		value.currencyId = reader.readInt("curr"); // int
		value.transactionTypeId = reader.readInt("typ"); // int
		value.amount = reader.readDecimal("amnt"); // BigDecimal
		value.reserveAmount = reader.readDecimal("rsrv"); // BigDecimal
		value.sumTransactionsAmount = reader.readDecimal("stran"); // BigDecimal
		value.haveItemAmounts = reader.readBoolean("iamt"); // boolean

		return value;
	}
	
	private static class ValueImpl implements BudgetPlanAmountInfo {
		/**
		 * This is kept as a primitive int, so after a read getArrangeableCurrencyId returns a
		 * boxed value that is never null, even though its declared type is Integer.
		 */
		private int arrangeableCurrencyId; // int
		private BigDecimal sumItemsAmount; // BigDecimal
		private ID budgetPlanId; // ID
		private int currencyId; // int
		private int transactionTypeId; // int
		private BigDecimal amount; // BigDecimal
		private BigDecimal reserveAmount; // BigDecimal
		private BigDecimal sumTransactionsAmount; // BigDecimal
		private boolean haveItemAmounts; // boolean

		@Override
		public Integer getArrangeableCurrencyId() {
			return arrangeableCurrencyId;
		}

		@Override
		public BigDecimal getSumItemsAmount() {
			return sumItemsAmount;
		}

		@Override
		public ID getBudgetPlanId() {
			return budgetPlanId;
		}

		@Override
		public int getCurrencyId() {
			return currencyId;
		}

		@Override
		public int getTransactionTypeId() {
			return transactionTypeId;
		}

		@Override
		public BigDecimal getAmount() {
			return amount;
		}

		@Override
		public BigDecimal getReserveAmount() {
			return reserveAmount;
		}

		@Override
		public BigDecimal getSumTransactionsAmount() {
			return sumTransactionsAmount;
		}

		@Override
		public boolean haveItemAmounts() {
			return haveItemAmounts;
		}

	}


}
