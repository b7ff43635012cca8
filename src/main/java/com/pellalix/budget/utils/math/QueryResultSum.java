/*
 * Reads the rows of a query result as strings and returns their exact total, closing the result
 * whether reading and summing succeed or throw.
 */
package com.pellalix.budget.utils.math;

import com.pellalix.budget.databaseservices.db.api.QueryResult;
import com.pellalix.budget.databaseservices.ex.DatabaseException;

import java.math.BigDecimal;

public class QueryResultSum {

    public static BigDecimal calculateSum(QueryResult result) throws DatabaseException {
        try {
            // The array is sized from getCount before iterating. Slots that stay unfilled remain
            // null, and the sum skips them.
            String[] values = new String[result.getCount()];
            int counter = 0;
            while (result.moveToNext()) {
                values[counter++] = result.nextString();
            }
            BigDecimal sum = MathSumHelper.getSingleThreadInstance().sum(values);
            return sum;
        } finally {
            result.close();
        }
    }

}
