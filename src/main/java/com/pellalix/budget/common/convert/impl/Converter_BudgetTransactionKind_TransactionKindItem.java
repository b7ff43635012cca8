/*
 * Converts a BudgetTransactionKind row into a TransactionKindItem that carries the kind's id and a
 * display name. The name is looked up through the dictionaries service by the kind's nameId while
 * the item is built and is then stored. Later getFullName calls therefore do not touch the
 * database.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.businessobjects.dict.spinner.TransactionKindItem;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionKind;
import com.pellalix.budget.databaseservices.service.DatabaseService;

public class Converter_BudgetTransactionKind_TransactionKindItem extends
		Converter<BudgetTransactionKind, TransactionKindItem> {

	private final DatabaseService databaseService;

	public Converter_BudgetTransactionKind_TransactionKindItem(
			DatabaseService databaseService) {
		super();
		this.databaseService = databaseService;
	}

	@Override
	protected TransactionKindItem performConvert(BudgetTransactionKind object)
			throws Exception {
		// Any exception from the name lookup propagates out of this method, so no item is returned
		// for a kind whose name cannot be fetched.
		return new TransactionKindItemImpl(databaseService, object);
	}

	private static class TransactionKindItemImpl implements TransactionKindItem {

		private final int id;
		private final String name;

		TransactionKindItemImpl(DatabaseService databaseService,
				BudgetTransactionKind kind) throws Exception {
			this.id = kind.id;
			// The name is resolved from nameId, a separate dictionary key, and not from the kind's
			// own id.
			this.name = databaseService.getDictionariesService().getName(
					kind.nameId);
		}

		@Override
		public int getId() {
			return id;
		}

		@Override
		public String getFullName() {
			return name;
		}

	}

}
