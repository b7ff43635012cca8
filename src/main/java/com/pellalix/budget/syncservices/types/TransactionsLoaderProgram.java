/*
 * Builds the local-database query for one saved page: the same criteria as the server request,
 * limited to a PerformDateComparable window that TransactionsLoader sets before saving. The lower
 * bound is always inclusive; the upper bound is inclusive or exclusive by flag. A bound or filter
 * field that is null adds no condition. Budget items can include all descendants, and an account
 * id takes precedence over account currency.
 */
package com.pellalix.budget.syncservices.types;

import com.pellalix.budget.common.transactions.TransactionsFilter;
import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.orm.SaveProgram;
import com.pellalix.budget.databaseservices.db.orm.tables.BudgetTransaction;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.service.DatabaseService;

import java.util.List;

class TransactionsLoaderProgram extends SaveProgram<BudgetTransaction, ID> {

    private final DatabaseService db;

    private final TransactionsFilter filter;
    private String comparableDateFrom;
    private String comparableDateTo;
    /**
     * Exclusive until setComparableDateTo sets the flag; TransactionsLoader always passes true.
     */
    private boolean comparableDateToInclusive = false;

    TransactionsLoaderProgram(DatabaseService db, TransactionsFilter filter) {
	this.db = db;
	this.filter = filter;
    }

    void setComparableDateFrom(String comparableDateFrom) {
	this.comparableDateFrom = comparableDateFrom;
    }

    void setComparableDateTo(String comparableDateTo, boolean inclusive) {
	this.comparableDateTo = comparableDateTo;
	this.comparableDateToInclusive = inclusive;
    }

    @Override
    public Query getQuery() throws DatabaseException {
	// load must already have replaced the plan with its start and end times.
	if (filter.budgetPlanId != null) {
	    throw new IllegalStateException("TransactionsFilter.budgetPlanId should be converted into date range to load");
	}

	Query query = new Query();

	// Without a lower bound the window is open toward earlier dates.
	if (comparableDateFrom != null) {
	    query.where().addStatement("PerformDateComparable >= :comparableDateFrom");
	    query.setArgument("comparableDateFrom", comparableDateFrom);
	}

	if (comparableDateTo != null) {
	    if (comparableDateToInclusive) {
		query.where().addStatement("PerformDateComparable <= :comparableDateTo");
	    } else {
		query.where().addStatement("PerformDateComparable < :comparableDateTo");
	    }
	    query.setArgument("comparableDateTo", comparableDateTo);
	}

	if (filter.budgetId != null) {
	    query.where().addStatement("BudgetId = :budgetId");
	    query.setArgument("budgetId", filter.budgetId);
	}

	if (filter.budgetItemId != null) {
	    if (filter.includeSubItems) {
		query.where().addStatement("BudgetItemId IN (:budgetItems)");

		// The item itself is appended to its recursive children, so the IN list covers the item
		// and every descendant.
		List<ID> list = db.getBudgetItemsService().getListChildrenRecursive(filter.budgetItemId);
		list.add(filter.budgetItemId);

		query.setArgument("budgetItems", list);

	    } else {
		query.where().addStatement("BudgetItemId = :budgetItemId");
		query.setArgument("budgetItemId", filter.budgetItemId);
	    }
	}

	if (filter.performerId != null) {
	    query.where().addStatement("PerformerId = :performerId");
	    query.setArgument("performerId", filter.performerId);
	}

	// The currency condition applies only when no account id is given.
	if (filter.accountId != null) {
	    query.where().addStatement("AccountId = :accountId");
	    query.setArgument("accountId", filter.accountId);
	} else if (filter.accountCurrencyId != null) {
	    query.where().addStatement("AccountCurrencyId = :accountCurrencyId");
	    query.setArgument("accountCurrencyId", filter.accountCurrencyId);
	}

	if (filter.transactionTypeId != null) {
	    // The filter matches by type through the kind table: a transaction qualifies when its kind
	    // has that TypeId.
	    query.where().addStatement("TransactionKindId IN (SELECT Id FROM BudgetTransactionKind WHERE TypeId = :transactionTypeId)");
	    query.setArgument("transactionTypeId", filter.transactionTypeId);
	}

	return query;
    }

}
