package com.pellalix.budget.databaseservices.db.orm.tables;

/**
 * Dictionary row of the BudgetPermissionType table, keyed by Id.
 */
public class BudgetPermissionType {

    public Integer id;
    public Integer nameId;

    public Long rowVer;

    public Integer sortOrder;

}
