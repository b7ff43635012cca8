/*
 * Fields for saving a budget item, linked to its budget and, through parentId, to another item.
 */
package com.pellalix.budget.databaseservices.dto.budgetitem;

import com.pellalix.budget.core.id.ID;

public class SaveBudgetItemDto {
    public ID id;
    public ID budgetId;
    public ID parentId;
    public String name;
    public Integer sortOrder;
    public Boolean isActual;
    public Integer transactionTypeId;
}
