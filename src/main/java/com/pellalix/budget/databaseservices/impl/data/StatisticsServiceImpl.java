/*
 * Sums BudgetTransaction.BalanceChangeAmount for several time frames under one filter. The query
 * and its optional conditions are built once: budget, budget item with or without its descendants,
 * transaction type through BudgetTransactionKind, and account currency. Before each run only the
 * start and end arguments change, and QueryResultSum.calculateSum totals the rows.
 */
package com.pellalix.budget.databaseservices.impl.data;

import com.pellalix.budget.core.id.ID;
import com.pellalix.budget.databaseservices.db.api.Query;
import com.pellalix.budget.databaseservices.db.api.WhereBuilder;
import com.pellalix.budget.databaseservices.dto.statistics.StatisticsFilter;
import com.pellalix.budget.databaseservices.dto.statistics.TimeFrame;
import com.pellalix.budget.databaseservices.ex.DatabaseException;
import com.pellalix.budget.databaseservices.impl.Data;
import com.pellalix.budget.databaseservices.impl.DataService;
import com.pellalix.budget.databaseservices.service.data.StatisticsService;
import com.pellalix.budget.utils.math.QueryResultSum;

import java.math.BigDecimal;
import java.util.List;

public class StatisticsServiceImpl extends DataService implements StatisticsService {

    public StatisticsServiceImpl(Data data) {
        super(data);
    }

    @Override
    public BigDecimal[] queryForStatistics(StatisticsFilter filter, TimeFrame[] timeFrames) throws DatabaseException {
        // Holds one sum per time frame, at the same index as in the input array.
        BigDecimal[] result = new BigDecimal[timeFrames.length];

        Query query = new Query("SELECT BalanceChangeAmount FROM BudgetTransaction");

        WhereBuilder where = query.where();

        if (filter.budgetId != null){
            where.addStatement("BudgetId = :budgetId");
            query.setArgument("budgetId", filter.budgetId);
        }
        if (filter.budgetItemId != null){
            // With includeSubItems, the item's descendants from getListChildrenRecursive, plus the
            // item itself added to that list, are matched with IN. Otherwise only the exact item
            // matches.
            if (filter.includeSubItems){
                query.where().addStatement("BudgetItemId IN (:budgetItems)");
                List<ID> ids = service.getBudgetItemsService().getListChildrenRecursive(filter.budgetItemId);
                ids.add(filter.budgetItemId);
                query.setArgument("budgetItems", ids);
            } else {
                where.addStatement("BudgetItemId = :budgetItemId");
                query.setArgument("budgetItemId", filter.budgetItemId);
            }
        }
        if (filter.transactionTypeId != null){
            where.addStatement("TransactionKindId IN (SELECT Id FROM BudgetTransactionKind WHERE TypeId = :transactionTypeId)");
            query.setArgument("transactionTypeId", filter.transactionTypeId);
        }
        if (filter.currencyId != null){
            where.addStatement("AccountCurrencyId = :currencyId");
            query.setArgument("currencyId", filter.currencyId);
        }
        where.addStatement("PerformDate >= :start");
        where.addStatement("PerformDate < :end");

        // Each frame covers PerformDate from start inclusive to end exclusive. Adjoining frames
        // [a, b) and [b, c) therefore count a transaction at b only in the second.
        for (int i = 0; i < timeFrames.length; i++){
            TimeFrame timeFrame = timeFrames[i];

            query.setArgument("start", timeFrame.start);
            query.setArgument("end", timeFrame.end);

            BigDecimal sum = QueryResultSum.calculateSum(db.rawQuery(query));

            // inverseValues flips the sign of each sum, so -250 becomes 250.
            if (filter.inverseValues)
                sum = sum.negate();

            result[i] = sum;
        }

        return result;
    }

}
