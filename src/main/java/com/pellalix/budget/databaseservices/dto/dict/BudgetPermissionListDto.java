/*
 * Id and name pair for one budget permission list entry.
 */
package com.pellalix.budget.databaseservices.dto.dict;

public class BudgetPermissionListDto {
    public Integer id;
    public String name;
}
