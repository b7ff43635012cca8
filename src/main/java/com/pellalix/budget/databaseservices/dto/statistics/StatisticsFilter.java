/*
 * Statistics query criteria, where both boolean options default to false, unlike the nullable
 * object fields.
 */
package com.pellalix.budget.databaseservices.dto.statistics;

import com.pellalix.budget.core.id.ID;

public class StatisticsFilter {
    public ID budgetId;
    public ID budgetItemId;
    public Integer currencyId;
    public Integer transactionTypeId;
    public boolean inverseValues = false;
    public boolean includeSubItems = false;
}
