/*
 * Turns a stored BudgetPlanItemAmount row into a BudgetPlanItemAmountInfo for display, adding
 * values that need database lookups. performConvert hands the row and the database service given
 * at construction to a private implementation. Its constructor copies the plan, item, currency and
 * amount fields. It then asks the plan item amount service for the sum of child amounts and two
 * actual-amount sums, and the budget items service for the item's transaction type. All lookups
 * run once, while the object is built, and the getters only return the stored results.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.businessobjects.info.BudgetPlanItemAmountInfo;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetItem;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetPlanItemAmount;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.service.DatabaseService;

import java.math.BigDecimal;

public class Converter_BudgetPlanItemAmount_BudgetPlanItemAmountInfo extends
		Converter<BudgetPlanItemAmount, BudgetPlanItemAmountInfo> {

	/**
	 * Supplied once at construction and passed to every info object this converter creates.
	 */
	private final DatabaseService databaseService;

	public Converter_BudgetPlanItemAmount_BudgetPlanItemAmountInfo(
			DatabaseService databaseService) {
		super();
		this.databaseService = databaseService;
	}

	@Override
	public BudgetPlanItemAmountInfo performConvert(BudgetPlanItemAmount from)
			throws Exception {
		return new BudgetPlanItemAmountInfoImpl(from, databaseService);
	}

	private static class BudgetPlanItemAmountInfoImpl implements
			BudgetPlanItemAmountInfo {

		private final ID budgetPlanId;
		private final ID budgetItemId;
		private final int currencyId;
		private final BigDecimal amount;
		private final BigDecimal sumChildAmount;
		private final BigDecimal actualAmount;
		private final BigDecimal sumActualAmount;;

		BudgetPlanItemAmountInfoImpl(BudgetPlanItemAmount amount,
				DatabaseService databaseService) throws Exception {
			// The key fields are copied before the lookups because the item lookup below reads
			// this.budgetItemId, so these assignments must stay first.
			this.budgetPlanId = amount.budgetPlanId;
			this.budgetItemId = amount.budgetItemId;
			this.currencyId = amount.currencyId;
			this.amount = amount.amount;
			this.sumChildAmount = databaseService
					.getBudgetPlanItemAmountService().getSumAmountsForChildren(
							amount.getKey());

			// The same key is queried twice: the false flag gives the value stored as
			// actualAmount, and the true flag gives the one stored as sumActualAmount.
			BigDecimal actualAmount = databaseService
					.getBudgetPlanItemAmountService().getSumActualAmount(
							amount.getKey(), false);

			BigDecimal sumActualAmount = databaseService
					.getBudgetPlanItemAmountService().getSumActualAmount(
							amount.getKey(), true);

			BudgetItem budgetItem = databaseService.getBudgetItemsService()
					.getBudgetItem(budgetItemId);

			// Only the two actual sums are passed through the item's transaction type before they
			// are stored, so their getters return display-normalized values while amount and
			// sumChildAmount stay as read.
			this.actualAmount = BudgetTransactionType.normalizeAmountForDisplay(
					budgetItem.transactionTypeId, actualAmount);

			this.sumActualAmount = BudgetTransactionType
					.normalizeAmountForDisplay(budgetItem.transactionTypeId,
							sumActualAmount);
		}

		/**
		 * Returns the same currency id as getCurrencyId, boxed to Integer.
		 */
		@Override
		public Integer getArrangeableCurrencyId() {
			return currencyId;
		}

		@Override
		public ID getBudgetPlanId() {
			return budgetPlanId;
		}

		@Override
		public ID getBudgetItemId() {
			return budgetItemId;
		}

		@Override
		public int getCurrencyId() {
			return currencyId;
		}

		@Override
		public BigDecimal getActualAmount() {
			return actualAmount;
		}

		@Override
		public BigDecimal getAmount() {
			return amount;
		}

		@Override
		public BigDecimal getSumChildAmounts() {
			return sumChildAmount;
		}

		@Override
		public BigDecimal getSumActualAmounts() {
			return sumActualAmount;
		}

	}

}
