/*
 * Wraps a BudgetTransaction row as a BudgetTransactionInfo for display. The private implementation
 * keeps the row and resolves two names through the dictionaries service while it is built. The
 * kind name comes through the kind row looked up by transactionKindId, and the status name by
 * statusId. Every other getter reads the wrapped row on each call.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.businessobjects.info.BudgetTransactionInfo;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.service.DatabaseService;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class Converter_BudgetTransaction_BudgetTransactionInfo extends
		Converter<BudgetTransaction, BudgetTransactionInfo> {

	private final DatabaseService databaseService;

	public Converter_BudgetTransaction_BudgetTransactionInfo(
			DatabaseService databaseService) {
		super();
		this.databaseService = databaseService;
	}

	@Override
	protected BudgetTransactionInfo performConvert(BudgetTransaction from)
			throws Exception {
		return new BudgetTransactionInfoImpl(databaseService, from);
	}

	private static class BudgetTransactionInfoImpl implements
			BudgetTransactionInfo {

		/**
		 * Held by reference, so later changes to the row show in the row-backed getters but not in
		 * the two names resolved at construction.
		 */
		private final BudgetTransaction transaction;
		private final String kindName;
		private final String statusName;

		BudgetTransactionInfoImpl(DatabaseService databaseService,
				BudgetTransaction transaction) throws Exception {
			this.transaction = transaction;
			// The kind row is fetched first because its name is keyed by the kind's nameId, not by
			// the transaction's kind id.
			BudgetTransactionKind transactionKind = databaseService
					.getDictionariesService().getKindById(
							transaction.transactionKindId);
			this.kindName = databaseService.getDictionariesService().getName(
					transactionKind.nameId);
			// The status name comes directly from statusId, with no intermediate row.
			this.statusName = databaseService.getDictionariesService()
					.getBudgetTransactionStatusName(
							transaction.statusId);
		}

		@Override
		public int getKindId() {
			return this.transaction.transactionKindId;
		}

		@Override
		public ID getAccountId() {
			return this.transaction.accountId;
		}

		@Override
		public DateTime getDate() {
			return transaction.performDate;
		}

		@Override
		public ID getBudgetId() {
			return transaction.budgetId;
		}

		@Override
		public ID getId() {
			return transaction.id;
		}

		@Override
		public String getKindName() {
			return kindName;
		}

		/**
		 * Reports the balance change amount, not transactionValue.
		 */
		@Override
		public BigDecimal getAmount() {
			return transaction.balanceChangeAmount;
		}

		@Override
		public ID getBudgetItemId() {
			return this.transaction.budgetItemId;
		}

		@Override
		public String getDescription() {
			return this.transaction.description;
		}

		@Override
		public int getStatusId() {
			return this.transaction.statusId;
		}

		@Override
		public String getStatusName() {
			return this.statusName;
		}

		/**
		 * A transaction counts as part of a group whenever groupId is set, whatever groupCount or
		 * groupType hold.
		 */
		@Override
		public boolean isFromGroup() {
			return this.transaction.groupId != null;
		}

	}

}
