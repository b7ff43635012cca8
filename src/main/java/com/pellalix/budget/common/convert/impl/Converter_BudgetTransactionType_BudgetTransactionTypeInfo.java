/*
 * Converts a BudgetTransactionType row into a BudgetTransactionTypeInfo that also implements
 * AnalyticsSelectable. performConvert fills the private holder's two fields directly, with the row
 * itself and the name looked up by the row's nameId through the dictionaries service. The id and
 * canBePlanned are read through the row each time they are asked for.
 */
package com.pellalix.budget.common.convert.impl;

import com.pellalix.budget.app.system.analytics.AnalyticsSelectable;
import com.pellalix.budget.businessobjects.dict.items.BudgetTransactionTypeInfo;
import com.pellalix.budget.common.convert.Converter;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransactionType;
import com.pellalix.budget.databaseservices.service.DatabaseService;

public class Converter_BudgetTransactionType_BudgetTransactionTypeInfo extends
		Converter<BudgetTransactionType, BudgetTransactionTypeInfo> {

	private final DatabaseService databaseService;

	public Converter_BudgetTransactionType_BudgetTransactionTypeInfo(
			DatabaseService databaseService) {
		super();
		this.databaseService = databaseService;
	}

	@Override
	protected BudgetTransactionTypeInfo performConvert(
			BudgetTransactionType object) throws Exception {
		// The holder has no constructor arguments, so both fields must be set here before the
		// result is handed out. getId and canBePlanned read through object.
		BudgetTransactionTypeInfoImpl result = new BudgetTransactionTypeInfoImpl();
		result.object = object;
		result.name = databaseService.getDictionariesService().getName(
				object.nameId);
		return result;
	}

	private static class BudgetTransactionTypeInfoImpl implements
			BudgetTransactionTypeInfo, AnalyticsSelectable {

		String name;
		BudgetTransactionType object;

		@Override
		public int getId() {
			return this.object.id;
		}

		@Override
		public String getFullName() {
			return name;
		}

		@Override
		public boolean canBePlanned() {
			return this.object.canBePlanned;
		}

		/**
		 * The selection identity is the type id, boxed to Integer when it is returned as Object.
		 */
		@Override
		public Object getUniqueSelectedId() {
			return this.getId();
		}

	}

}
